/*
 * Holds the mutable state of one payment card: the plan JSON, payment id, gateway, PayPal approval
 * URL, manual check progress, countdown, last renewal result and the card's view references. The
 * constructor fills defaults. equals, hashCode and toString each cover all 21 fields in the same
 * order, as a Kotlin data class would. Every field but plan can be reassigned and each feeds the
 * hash, so an instance changed after being put in a HashSet, or used as a HashMap key, is no
 * longer found there.
 */
package com.pribenia.flix;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentCardState {
    public final JSONObject plan;
    public String paymentId;
    public int gateway;
    public String paypalApproveUrl;
    public boolean manualCheckRunning;
    public int manualCheckCounter;
    public boolean finished;
    public int timeLeft;
    public String lastMacUsed;
    public int lastRenewedDays;
    public double lastPaidAmount;
    public String lastPlanName;
    /**
     * View references start null and stay null until assigned elsewhere; hashCode, equals and
     * toString all accept null for them.
     */
    public LinearLayout root;
    public TextView txtTitulo;
    public TextView txtStatus;
    public TextView txtTimer;
    public ImageView imgQR;
    public ProgressBar progress;
    public TextView txtValor;
    public TextView txtDias;
    public Button btnAcao;

    /**
     * Strings other than paypalApproveUrl start empty rather than null because hashCode
     * dereferences paymentId, lastMacUsed and lastPlanName without a null check; setting one of
     * them, or plan, to null makes hashCode throw NullPointerException.
     */
    public PaymentCardState(JSONObject jSONObject) {
        this.plan = jSONObject;
        int i = 0;
        this.paymentId = "";
        this.gateway = -1;
        this.paypalApproveUrl = null;
        this.manualCheckRunning = false;
        this.manualCheckCounter = i;
        this.finished = false;
        // timeLeft starts at 300 and is folded into both equality and the hash like every other
        // field.
        this.timeLeft = 300;
        this.lastMacUsed = "";
        this.lastRenewedDays = i;
        this.lastPaidAmount = 0.0d;
        this.lastPlanName = "";
        this.root = null;
        this.txtTitulo = null;
        this.txtStatus = null;
        this.txtTimer = null;
        this.imgQR = null;
        this.progress = null;
        this.txtValor = null;
        this.txtDias = null;
        this.btnAcao = null;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-based fold in which each step adds one field's hash to the running value and
        // multiplies by 31, wrapping silently on int overflow; with only two fields a and b this
        // would give a*31 + b, and here all 21 are folded, the last without a final multiply.
        int hashCode = this.plan.hashCode() * 31;
        int paymentIdHash = (hashCode + this.paymentId.hashCode()) * 31;
        int gatewayHash = (paymentIdHash + Integer.hashCode(this.gateway)) * 31;
        int urlHash = (gatewayHash + (this.paypalApproveUrl == null ? 0 : this.paypalApproveUrl.hashCode())) * 31;
        int manualRunningHash = (urlHash + Boolean.hashCode(this.manualCheckRunning)) * 31;
        int manualCounterHash = (manualRunningHash + Integer.hashCode(this.manualCheckCounter)) * 31;
        int finishedHash = (manualCounterHash + Boolean.hashCode(this.finished)) * 31;
        int timeLeftHash = (finishedHash + Integer.hashCode(this.timeLeft)) * 31;
        int macHash = (timeLeftHash + this.lastMacUsed.hashCode()) * 31;
        int daysHash = (macHash + Integer.hashCode(this.lastRenewedDays)) * 31;
        // The operands are swapped here, but addition is commutative, so field order is kept;
        // Double.hashCode agrees with the Double.compare test in equals, so 0.0 and -0.0 differ in
        // both.
        int amountHash = (Double.hashCode(this.lastPaidAmount) + daysHash) * 31;
        int planNameHash = (amountHash + this.lastPlanName.hashCode()) * 31;
        int rootHash = (planNameHash + (this.root == null ? 0 : this.root.hashCode())) * 31;
        int titleHash = (rootHash + (this.txtTitulo == null ? 0 : this.txtTitulo.hashCode())) * 31;
        int statusHash = (titleHash + (this.txtStatus == null ? 0 : this.txtStatus.hashCode())) * 31;
        int timerHash = (statusHash + (this.txtTimer == null ? 0 : this.txtTimer.hashCode())) * 31;
        int qrHash = (timerHash + (this.imgQR == null ? 0 : this.imgQR.hashCode())) * 31;
        int progressHash = (qrHash + (this.progress == null ? 0 : this.progress.hashCode())) * 31;
        int valueHash = (progressHash + (this.txtValor == null ? 0 : this.txtValor.hashCode())) * 31;
        int daysViewHash = (valueHash + (this.txtDias == null ? 0 : this.txtDias.hashCode())) * 31;
        return daysViewHash + (this.btnAcao != null ? this.btnAcao.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object obj) {
        // Takes an identity shortcut first, then a type check that also rejects null.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PaymentCardState)) {
            return false;
        }
        PaymentCardState paymentCardState = (PaymentCardState) obj;
        // Fields are compared in declaration order with the null-tolerant Intrinsics.areEqual;
        // Double.compare treats NaN as equal to itself, which == would not, keeping equals
        // consistent with hashCode.
        return Intrinsics.areEqual(this.plan, paymentCardState.plan) && Intrinsics.areEqual(this.paymentId, paymentCardState.paymentId) && this.gateway == paymentCardState.gateway && Intrinsics.areEqual(this.paypalApproveUrl, paymentCardState.paypalApproveUrl) && this.manualCheckRunning == paymentCardState.manualCheckRunning && this.manualCheckCounter == paymentCardState.manualCheckCounter && this.finished == paymentCardState.finished && this.timeLeft == paymentCardState.timeLeft && Intrinsics.areEqual(this.lastMacUsed, paymentCardState.lastMacUsed) && this.lastRenewedDays == paymentCardState.lastRenewedDays && Double.compare(this.lastPaidAmount, paymentCardState.lastPaidAmount) == 0 && Intrinsics.areEqual(this.lastPlanName, paymentCardState.lastPlanName) && Intrinsics.areEqual(this.root, paymentCardState.root) && Intrinsics.areEqual(this.txtTitulo, paymentCardState.txtTitulo) && Intrinsics.areEqual(this.txtStatus, paymentCardState.txtStatus) && Intrinsics.areEqual(this.txtTimer, paymentCardState.txtTimer) && Intrinsics.areEqual(this.imgQR, paymentCardState.imgQR) && Intrinsics.areEqual(this.progress, paymentCardState.progress) && Intrinsics.areEqual(this.txtValor, paymentCardState.txtValor) && Intrinsics.areEqual(this.txtDias, paymentCardState.txtDias) && Intrinsics.areEqual(this.btnAcao, paymentCardState.btnAcao);
    }

    @Override
    public final String toString() {
        JSONObject jSONObject = this.plan;
        String str = this.paymentId;
        int i = this.gateway;
        String str2 = this.paypalApproveUrl;
        boolean z = this.manualCheckRunning;
        int i2 = this.manualCheckCounter;
        boolean z2 = this.finished;
        int i3 = this.timeLeft;
        String str3 = this.lastMacUsed;
        int i4 = this.lastRenewedDays;
        double d = this.lastPaidAmount;
        String str4 = this.lastPlanName;
        LinearLayout linearLayout = this.root;
        TextView textView = this.txtTitulo;
        TextView textView2 = this.txtStatus;
        TextView textView3 = this.txtTimer;
        ImageView imageView = this.imgQR;
        ProgressBar progressBar = this.progress;
        TextView textView4 = this.txtValor;
        TextView textView5 = this.txtDias;
        Button button = this.btnAcao;
        // Labels differ from some field names: plan prints as plano, manualCheckRunning as
        // consultaManualEmAndamento, manualCheckCounter as consultaManualCounter, finished as
        // telaFinalizada, and the last* fields as ultimo*. Views and the JSON print through their
        // own toString, so the whole plan appears in the output.
        StringBuilder sb = new StringBuilder("PaymentCardState(plano=");
        sb.append(jSONObject);
        sb.append(", paymentId=");
        sb.append(str);
        sb.append(", gateway=");
        sb.append(i);
        sb.append(", paypalApproveUrl=");
        sb.append(str2);
        sb.append(", consultaManualEmAndamento=");
        sb.append(z);
        sb.append(", consultaManualCounter=");
        sb.append(i2);
        sb.append(", telaFinalizada=");
        sb.append(z2);
        sb.append(", timeLeft=");
        sb.append(i3);
        sb.append(", ultimoMacUsado=");
        sb.append(str3);
        sb.append(", ultimoDiasRenovados=");
        sb.append(i4);
        sb.append(", ultimoValorPago=");
        sb.append(d);
        sb.append(", ultimoNomePlano=");
        sb.append(str4);
        sb.append(", root=");
        sb.append(linearLayout);
        sb.append(", txtTitulo=");
        sb.append(textView);
        sb.append(", txtStatus=");
        sb.append(textView2);
        sb.append(", txtTimer=");
        sb.append(textView3);
        sb.append(", imgQR=");
        sb.append(imageView);
        sb.append(", progress=");
        sb.append(progressBar);
        sb.append(", txtValor=");
        sb.append(textView4);
        sb.append(", txtDias=");
        sb.append(textView5);
        sb.append(", btnAcao=");
        sb.append(button);
        sb.append(")");
        return sb.toString();
    }
}
