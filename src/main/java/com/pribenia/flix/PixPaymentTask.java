/*
 * Runs one step of a payment screen on a PixActivity, chosen by mode. Mode 0 fills the help texts
 * by statusCode and starts or blanks the countdown. Mode 1 shows the approval dialog and schedules
 * a follow-up; mode 2 prepares the PayPal view and launches the web checkout. Mode 3 is one
 * polling tick, and higher modes call refreshStatus or loadPayment. Each activity view field read
 * here must already be set, or the matching intrinsic throws UninitializedPropertyAccessException.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PixPaymentTask implements Runnable {
    public final int mode;
    public final PixActivity activity;

    public PixPaymentTask(PixActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PixActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                // statusCode picks the texts. 0, 1 and 2 get the bank QR steps, 3 gets the PayPal
                // steps, and any other value gets the generic steps.
                int method = activity.statusCode;
                if (method != 0 && method != 1 && method != 2) {
                    if (method != 3) {
                        TextView txtSubPix = activity.subPixText;
                        if (txtSubPix == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtSubPix");
                            throw null;
                        }
                        txtSubPix.setText("Ativação automática após o pagamento");
                        TextView txtTituloAjuda = activity.helpTitleText;
                        if (txtTituloAjuda == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtTituloAjuda");
                            throw null;
                        }
                        txtTituloAjuda.setText("Como pagar");
                        TextView txtAjudaPagamento = activity.helpText;
                        if (txtAjudaPagamento == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtAjudaPagamento");
                            throw null;
                        }
                        txtAjudaPagamento.setText("1. Siga as instruções da tela\n\n2. Conclua o pagamento\n\n3. Aguarde a confirmação automática");
                    } else {
                        TextView txtSubPix = activity.subPixText;
                        if (txtSubPix == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtSubPix");
                            throw null;
                        }
                        txtSubPix.setText("Pagamento via PayPal com ativação automática");
                        TextView txtTituloAjuda = activity.helpTitleText;
                        if (txtTituloAjuda == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtTituloAjuda");
                            throw null;
                        }
                        txtTituloAjuda.setText("Como pagar com PayPal");
                        TextView txtAjudaPagamento = activity.helpText;
                        if (txtAjudaPagamento == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtAjudaPagamento");
                            throw null;
                        }
                        txtAjudaPagamento.setText("1. Toque no botão para abrir o PayPal\n\n2. Faça login na sua conta\n\n3. Aprove o pagamento\n\n4. Volte para o app e aguarde a confirmação");
                    }
                } else {
                    TextView txtSubPix = activity.subPixText;
                    if (txtSubPix == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtSubPix");
                        throw null;
                    }
                    txtSubPix.setText("Ativação automática após a confirmação do pagamento");
                    TextView txtTituloAjuda = activity.helpTitleText;
                    if (txtTituloAjuda == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtTituloAjuda");
                        throw null;
                    }
                    txtTituloAjuda.setText("Como pagar");
                    TextView txtAjudaPagamento = activity.helpText;
                    if (txtAjudaPagamento == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtAjudaPagamento");
                        throw null;
                    }
                    txtAjudaPagamento.setText("1. Abra o app do seu banco\n\n2. Escolha PIX → Pagar com QR Code\n\n3. Escaneie o QR ao lado\n\n4. Aguarde a confirmação automática");
                }
                // timerSeconds is reset to 300, a 5:00 countdown, before PixCountdownTask (mode 1)
                // is posted to the activity's handler, so any earlier value is replaced.
                if (activity.statusCode != 3) {
                    // Countdown only applies to non-PayPal payments
                    activity.timerSeconds = 300;
                    activity.handler.post(new PixCountdownTask(activity, 1));
                } else {
                    TextView txtTimer = activity.timerText;
                    if (txtTimer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtTimer");
                        throw null;
                    }
                    txtTimer.setText("--:--");
                }
                return;
            }
            case 1: {
                int state = PixActivity.DEFAULT_STATE;
                // The dialog has no title bar (feature 1) and cannot be dismissed by back or
                // outside taps. It has a transparent background (ColorDrawable 0) and spans the
                // window width with wrapped height (-1, -2).
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(1);
                dialog.setCancelable(false);
                dialog.setContentView(2131624010);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setLayout(-1, -2);
                }
                // The content layout must contain all eight ids. A missing one yields a null view,
                // and the setText calls below then throw NullPointerException.
                TextView titleView = (TextView) dialog.findViewById(2131428443);
                TextView subtitleView = (TextView) dialog.findViewById(2131428427);
                TextView planView = (TextView) dialog.findViewById(2131428367);
                TextView priceView = (TextView) dialog.findViewById(2131428456);
                TextView daysView = (TextView) dialog.findViewById(2131428278);
                TextView detailView = (TextView) dialog.findViewById(2131428349);
                TextView paymentIdView = (TextView) dialog.findViewById(2131428361);
                TextView redirectView = (TextView) dialog.findViewById(2131428400);
                titleView.setText("Pagamento aprovado");
                subtitleView.setText("Seu plano foi ativado com sucesso");
                // A blank planName, approvalDetail or paymentId falls back to Plano, Não informado
                // or --- respectively.
                planView.setText(!StringsKt.isBlank(activity.planName) ? activity.planName : "Plano");
                // Formats with Locale.US to get a dot decimal point, then swaps every dot for a
                // comma: amount 29.9 gives R$ 29.90, then R$ 29,90. With no grouping flag, 1234.5
                // becomes R$ 1234,50.
                priceView.setText(StringsKt.replace(String.format(Locale.US, "R$ %.2f",
                        Arrays.copyOf(new Object[]{Double.valueOf(activity.amount)}, 1)), ".", ",", false));
                int days = activity.renewalDays;
                // Zero or negative renewalDays shows Não informado; a value of 30 shows 30 dias.
                daysView.setText(days > 0 ? days + " dias" : "Não informado");
                detailView.setText(!StringsKt.isBlank(activity.approvalDetail) ? activity.approvalDetail : "Não informado");
                paymentIdView.setText(!StringsKt.isBlank(activity.paymentId) ? activity.paymentId : "---");
                redirectView.setText("Redirecionando para a tela inicial...");
                dialog.show();
                // After 6200 ms a MultiTaskRunnable (mode 6) receives the dialog and activity.
                // This branch itself never dismisses the dialog.
                activity.handler.postDelayed(new MultiTaskRunnable(dialog, activity, 6), 6200L);
                return;
            }
            case 2: {
                View progress = activity.progressBar;
                if (progress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                // Visibility 8 is GONE and 0 is VISIBLE, so the progress view is removed and the
                // image view shown before the placeholder is drawn into it.
                progress.setVisibility(8);
                ImageView imgQR = activity.qrImage;
                if (imgQR == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imgQR");
                    throw null;
                }
                imgQR.setVisibility(0);
                ImageView imgQR2 = activity.qrImage;
                if (imgQR2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imgQR");
                    throw null;
                }
                // Placeholder image shown instead of a QR code for PayPal
                Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                // Draws on a 600 × 600 white canvas with anti-aliased paints (flag 1). Both paints
                // centre text, so every line is drawn at x = 300, with baselines at 220, 300 and
                // 350. The title is bold black at 42 px; the two other lines are dark grey at 30
                // px.
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(-1);
                Paint titlePaint = new Paint(1);
                titlePaint.setColor(-16777216);
                Paint.Align align = Paint.Align.CENTER;
                titlePaint.setTextAlign(align);
                titlePaint.setTextSize(42.0F);
                titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
                Paint textPaint = new Paint(1);
                textPaint.setColor(-12303292);
                textPaint.setTextAlign(align);
                textPaint.setTextSize(30.0F);
                float centerX = 600 / 2.0F;
                canvas.drawText("PayPal", centerX, 220.0F, titlePaint);
                canvas.drawText("Pagamento web seguro", centerX, 300.0F, textPaint);
                canvas.drawText("Abra o checkout para continuar", centerX, 350.0F, textPaint);
                imgQR2.setImageBitmap(bitmap);
                TextView txtStatus = activity.statusText;
                if (txtStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                    throw null;
                }
                txtStatus.setText("Toque no botão abaixo para abrir o PayPal");
                TextView txtTimer = activity.timerText;
                if (txtTimer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtTimer");
                    throw null;
                }
                txtTimer.setText("--:--");
                TextView btnAcaoPagamento = activity.actionButton;
                if (btnAcaoPagamento == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                    throw null;
                }
                btnAcaoPagamento.setVisibility(0);
                TextView btnAcaoPagamento2 = activity.actionButton;
                if (btnAcaoPagamento2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                    throw null;
                }
                btnAcaoPagamento2.setText("Abrir PayPal");
                // paymentData must be non-null here; otherwise checkNotNull throws
                // NullPointerException after the views above have already been changed.
                String checkoutUrl = activity.paymentData;
                Intrinsics.checkNotNull(checkoutUrl);
                // The checkout opens right away, with checkout_url and payment_id extras and
                // request code 9001. The activity's result handling must check that code to see
                // the outcome.
                Intent intent = new Intent(activity, PayPalWebCheckoutActivity.class);
                intent.putExtra("checkout_url", checkoutUrl);
                intent.putExtra("payment_id", activity.paymentId);
                activity.startActivityForResult(intent, 9001);
                return;
            }
            case 3: {
                int state = PixActivity.DEFAULT_STATE;
                // Periodic poll: PIX status every 3rd tick, PayPal status every 2nd tick
                try {
                    // A stopped poll leaves retryCount unchanged. Any exception from the checks is
                    // caught and dropped, so a failed tick never escapes this Runnable.
                    if (!activity.isPollingStopped()) {
                        // retryCount advances on every live tick, even when checkingPayment causes
                        // a check to be skipped. A skipped check is not deferred: if PIX tick 3 is
                        // skipped, the next PIX check is at tick 6.
                        int count = activity.retryCount + 1;
                        activity.retryCount = count;
                        // statusCode values other than 1 and 3 only advance the counter.
                        int method = activity.statusCode;
                        if (method != 1) {
                            if (method == 3 && !activity.checkingPayment && count % 2 == 0) {
                                activity.checkPayPalPayment();
                            }
                        } else if (!activity.checkingPayment && count % 3 == 0) {
                            activity.checkPixPayment();
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            // Modes 4, 6 and 8 call refreshStatus. Modes 5, 7 and every unlisted mode, including
            // negative ones, call loadPayment.
            case 4: {
                int state = PixActivity.DEFAULT_STATE;
                activity.refreshStatus();
                return;
            }
            case 5: {
                int state = PixActivity.DEFAULT_STATE;
                activity.loadPayment();
                return;
            }
            case 6: {
                int state = PixActivity.DEFAULT_STATE;
                activity.refreshStatus();
                return;
            }
            case 7: {
                int state = PixActivity.DEFAULT_STATE;
                activity.loadPayment();
                return;
            }
            case 8: {
                int state = PixActivity.DEFAULT_STATE;
                activity.refreshStatus();
                return;
            }
            default: {
                int state = PixActivity.DEFAULT_STATE;
                activity.loadPayment();
                return;
            }
        }
    }
}
