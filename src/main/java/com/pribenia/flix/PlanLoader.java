/*
 * Loads payment plans and builds the plan screen in steps chosen by mode, all on one
 * PaymentActivity. Mode 0 fetches the plan list over HTTP with the activity's OkHttp client, keeps
 * at most three JSON objects in activity.plans, and posts a mode 1 loader to mainHandler, or a
 * mode 2 loader on an exception. Mode 1 rebuilds containerPlanos with one card per plan plus an
 * instructions card, records each card's views in planCards, then starts the payment and countdown
 * tasks. Mode 2 and any other mode show an error message, and modes other than 0 do nothing once
 * the activity is finishing or destroyed.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

/**
 * Behaviour depends only on mode. Each step creates a new instance with the next mode, so the same
 * activity reference passes through every step.
 */
public final class PlanLoader implements Runnable {

    /**
     * 0 fetches, 1 builds the cards, and any other value shows the error message.
     */
    public final int mode;

    public final PaymentActivity activity;

    public PlanLoader(PaymentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final PaymentActivity paymentActivity = this.activity;

        switch (this.mode) {
            case 0:
                int iTestMotodon = PaymentActivity.INITIAL_STATE;
                // th collects a failure from any step of the fetch, and whether it is set decides
                // at the end if mode 2 is posted.
                Throwable th = null;
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    VxEndpointRuntime.NativeConfig vxEndpointRuntime$NativeConfigInstance = VxEndpointRuntime.NativeConfig.instance;
                    // The plans URL is ServerSessionManager.buildVxPanelUrl applied to what
                    // NativeConfig.getFile returns for "planos.php".
                    String vxPanelBaseUrl = ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(9, "planos.php"));
                    requestBuilder.url(vxPanelBaseUrl);
                    Request httpRequest = requestBuilder.build();
                    OkHttpClient httpClient = paymentActivity.httpClient;
                    Call call = httpClient.newCall(httpRequest);
                    // execute() is synchronous and does network I/O, so mode 0 has to run off the
                    // main thread; Android rejects network calls made on the main thread.
                    Response execute = call.execute();

                    try {
                        ResponseBody body = execute.body();
                        // The body is read before the status check, and a missing body is kept as
                        // "" rather than null, so later steps never handle a null string.
                        String bodyString = body != null ? body.string() : null;
                        if (bodyString == null) {
                            bodyString = "";
                        }
                        // A non-success status throws "HTTP " followed by execute.code(), and that ends
                        // in mode 2.
                        boolean k = execute.isSuccessful();
                        if (k) {
                            // A body that StringsKt.isBlank accepts throws "Resposta vazia". It goes to the
                            // error message, not to the "no plans" message.
                            if (StringsKt.isBlank(bodyString)) {
                                throw new Exception("Resposta vazia");
                            }
                            // JSONArray throws JSONException on text that is not a JSON array, and
                            // that exception also ends in mode 2.
                            org.json.JSONArray jSONArray = new org.json.JSONArray(bodyString);
                            ArrayList erased = new ArrayList();
                            int length = jSONArray.length();
                            // optJSONObject returns null for entries that are not objects, so
                            // numbers, strings or nested arrays are skipped. For example [{...},
                            // 5, {...}] yields two objects.
                            for (int i = 0; i < length; i++) {
                                org.json.JSONObject obj = jSONArray.optJSONObject(i);
                                if (obj != null) {
                                    erased.add(obj);
                                }
                            }

                            // Only the first three objects are kept: with five in the array, plans
                            // holds objects 0 to 2. An array with no objects leaves plans empty,
                            // which mode 1 reports as "no plans".
                            paymentActivity.plans = CollectionsKt.take(erased, 3);

                            Handler mainhandler = paymentActivity.mainHandler;

                            // Building cards touches views, so that work is posted to mainHandler
                            // instead of being done on this thread.
                            PlanLoader nxt = new PlanLoader(paymentActivity, 1);
                            mainhandler.post(nxt);
                        } else {
                            throw new Exception("HTTP " + execute.code());
                        }

                        try {
                            // On the success path the response is closed with no pending cause,
                            // and an exception from the close is kept in th.
                            CloseableKt.closeFinally(execute, null);
                        } catch (Exception ex) {
                            th = ex;
                        }
                    } catch (Throwable th2) {
                        try {
                            throw th2;
                        } catch (Throwable th3) {
                            CloseableKt.closeFinally(execute, th2);
                            throw th3;
                        }
                    }
                } catch (Exception e) {
                    th = e;
                }
                // Only a recorded failure posts mode 2, again through mainHandler because showing
                // the message updates views.
                if (th != null) {

                    Handler mainhandler = paymentActivity.mainHandler;

                    PlanLoader nxt = new PlanLoader(paymentActivity, 2);
                    mainhandler.post(nxt);

                    return;
                }
                return;

            case 1:

                // Views are built on the activity itself, so a finishing or destroyed activity
                // gets nothing, not even the empty-plans message.
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed()) {
                    if (!paymentActivity.plans.isEmpty()) {

                        ViewGroup viewgroup = paymentActivity.containerPlanos;

                        // Clearing the container and planCards first means a second run replaces
                        // the cards instead of appending to them.
                        viewgroup.removeAllViews();

                        ArrayList arraylist = paymentActivity.planCards;

                        arraylist.clear();

                        // plansSize counts the plan cards plus the instructions card appended
                        // after the loop. Because plans is non-empty and capped at three, it
                        // ranges from 2 to 4.
                        int plansSize = paymentActivity.plans.size() + 1;

                        // i is the index of the card being built; i2 is computed first and
                        // assigned back at the end of each pass.
                        int i = 0;
                        for (Iterator iterator = paymentActivity.plans.iterator(); iterator.hasNext(); ) {

                            int i2 = i + 1;

                            org.json.JSONObject obj = (org.json.JSONObject) iterator.next();

                            // Each card gets its own PaymentCardState carrying the plan's JSON,
                            // and its view fields are filled in once the card is assembled.
                            PaymentCardState state = new PaymentCardState(obj);

                            // Missing keys fall back to defaults: name "Plano", 0 days and price
                            // 0.0, which display as "0 dias" and "R$ 0,00".
                            String planName = obj.optString("nome", "Plano");

                            int planDays = obj.optInt("dias", 0);

                            double planPrice = obj.optDouble("valor", 0.0);

                            ThemeUtils themeStylerInstance = ThemeUtils.instance;

                            int accentColor = ThemeUtils.getAccentColor(paymentActivity);

                            LinearLayout linearlayout = new LinearLayout(paymentActivity);

                            linearlayout.setOrientation(1);

                            linearlayout.setGravity(1);

                            GradientDrawable gradientdrawable = new GradientDrawable();

                            gradientdrawable.setCornerRadius(paymentActivity.dpToPx(22));

                            gradientdrawable.setColor(Color.parseColor("#0B0B0B"));

                            gradientdrawable.setStroke(paymentActivity.dpToPx(2), accentColor);

                            linearlayout.setBackground(gradientdrawable);

                            linearlayout.setPadding(paymentActivity.dpToPx(16), paymentActivity.dpToPx(16), paymentActivity.dpToPx(16), paymentActivity.dpToPx(16));

                            linearlayout.setElevation(paymentActivity.dpToPx(6));

                            // plansSize 2 gives weight 2.0, 3 gives 1.33 and 4 gives 1.0. Every
                            // card in a pass, including the instructions card, gets the same
                            // weight, so the cards share the row equally. For example, two plans
                            // make three cards at 1.33 each, a third of the width apiece.
                            float sizeScaling;
                            if (plansSize != 2) {
                                if (plansSize != 3) {
                                    sizeScaling = 1.0f;
                                } else {
                                    sizeScaling = 1.33f;
                                }
                            } else {
                                sizeScaling = 2.0f;
                            }

                            // Width 0 with a weight lets LinearLayout divide the width by weight;
                            // height -1 is MATCH_PARENT.
                            ViewGroup.MarginLayoutParams layoutparamsResult = new LinearLayout.LayoutParams(0, -1, sizeScaling);

                            // Only cards after the first get a 12dp start margin, so there is no
                            // gap before the first card.
                            if (i > 0) {
                                layoutparamsResult.setMarginStart(paymentActivity.dpToPx(12));
                            }

                            linearlayout.setLayoutParams(layoutparamsResult);

                            TextView textview = new TextView(paymentActivity);

                            textview.setText(planName);

                            textview.setTextColor(-1);

                            textview.setTextSize(20.0f);

                            Typeface typeface = Typeface.DEFAULT_BOLD;

                            textview.setTypeface(typeface);

                            textview.setGravity(17);

                            // The status line and the timer line start with placeholder text. Both
                            // are stored in the state below as txtStatus and txtTimer, which is
                            // how other code reaches them.
                            TextView textview2 = new TextView(paymentActivity);

                            textview2.setText("Gerando pagamento...");

                            textview2.setTextColor(Color.parseColor("#B8B8B8"));

                            textview2.setTextSize(12.0f);

                            textview2.setGravity(17);

                            TextView textview3 = new TextView(paymentActivity);

                            textview3.setText("--:--");

                            textview3.setTextColor(accentColor);

                            textview3.setTextSize(13.0f);

                            textview3.setTypeface(typeface);

                            textview3.setGravity(17);

                            // The frame stacks the QR image and the progress bar, both centred.
                            // The bar is added last, so it draws above the image.
                            FrameLayout frame = new FrameLayout(paymentActivity);

                            frame.setBackgroundResource(2131230812);

                            frame.setMinimumHeight(paymentActivity.dpToPx(140));

                            frame.setPadding(paymentActivity.dpToPx(16), paymentActivity.dpToPx(16), paymentActivity.dpToPx(16), paymentActivity.dpToPx(16));

                            LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(-1, paymentActivity.dpToPx(170));

                            llparams.topMargin = paymentActivity.dpToPx(12);

                            frame.setLayoutParams(llparams);

                            SafeImageView safeImageView = new SafeImageView(paymentActivity);

                            safeImageView.setLayoutParams(new FrameLayout.LayoutParams(paymentActivity.dpToPx(128), paymentActivity.dpToPx(128), 17));

                            safeImageView.setAdjustViewBounds(true);

                            safeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            safeImageView.setBackgroundColor(0);

                            ProgressBar progressbar = new ProgressBar(paymentActivity);

                            progressbar.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, 17));

                            progressbar.setIndeterminate(true);

                            paymentActivity.applyProgressStyle(progressbar);

                            frame.addView(safeImageView);

                            frame.addView(progressbar);

                            TextView textview4 = new TextView(paymentActivity);

                            // Locale.US pins the decimal point to '.', so 19.9 formats as "R$
                            // 19.90" whatever the device locale. The separator handed to StringsKt.replace
                            // is therefore predictable.
                            String formatted = String.format(Locale.US, "R$ %.2f", Arrays.copyOf(new Object[]{Double.valueOf(planPrice)}, 1));

                            // Swaps the decimal point for a comma, so "R$ 19.90" becomes "R$
                            // 19,90". The format does no thousands grouping, so 1234.5 gives "R$
                            // 1234.50" and then "R$ 1234,50", with only one point to replace.
                            String value = StringsKt.replace(formatted, ".", ",", false);

                            textview4.setText(value);

                            textview4.setTextColor(-1);

                            textview4.setTextSize(22.0f);

                            textview4.setTypeface(typeface);

                            textview4.setGravity(17);

                            LinearLayout.LayoutParams llparams2 = new LinearLayout.LayoutParams(-2, -2);

                            llparams2.topMargin = paymentActivity.dpToPx(12);

                            textview4.setLayoutParams(llparams2);

                            TextView textview5 = new TextView(paymentActivity);

                            // planDays is shown as a bare number, so 30 becomes "30 dias".
                            String daysText = planDays + " dias";

                            textview5.setText(daysText);

                            textview5.setTextColor(Color.parseColor("#D9D9D9"));

                            textview5.setTextSize(15.0f);

                            textview5.setTypeface(typeface);

                            textview5.setGravity(17);

                            LinearLayout.LayoutParams llparams3 = new LinearLayout.LayoutParams(-2, -2);

                            llparams3.topMargin = paymentActivity.dpToPx(4);

                            textview5.setLayoutParams(llparams3);

                            Button button = new Button(paymentActivity);

                            button.setText("Abrir PayPal");

                            GradientDrawable gradientdrawable2 = new GradientDrawable();

                            gradientdrawable2.setCornerRadius(paymentActivity.dpToPx(16));

                            gradientdrawable2.setColor(accentColor);

                            button.setBackground(gradientdrawable2);

                            button.setTextColor(-1);

                            button.setTextSize(14.0f);

                            button.setTypeface(typeface);

                            // The action button starts GONE and takes no space in the card until
                            // its visibility is changed.
                            button.setVisibility(8);

                            button.setAllCaps(false);

                            // The click listener is given this card's state along with the
                            // activity, tying each button to its own plan.
                            button.setOnClickListener(new ItemActionClickListener(state, paymentActivity, 12));

                            ViewGroup.MarginLayoutParams layoutparams3 = new LinearLayout.LayoutParams(-1, paymentActivity.dpToPx(50));

                            layoutparams3.topMargin = paymentActivity.dpToPx(12);

                            button.setLayoutParams(layoutparams3);

                            ViewGroup.MarginLayoutParams layoutparams5 = new LinearLayout.LayoutParams(-2, -2);

                            layoutparams5.topMargin = paymentActivity.dpToPx(8);
                            textview2.setLayoutParams(layoutparams5);

                            ViewGroup.MarginLayoutParams layoutparams4 = new LinearLayout.LayoutParams(-2, -2);

                            layoutparams4.topMargin = paymentActivity.dpToPx(4);

                            textview3.setLayoutParams(layoutparams4);

                            linearlayout.addView(textview);

                            linearlayout.addView(textview2);

                            linearlayout.addView(textview3);

                            linearlayout.addView(frame);

                            linearlayout.addView(textview4);

                            linearlayout.addView(textview5);

                            linearlayout.addView(button);

                            // The state fields are set before the card is added to planCards, so
                            // the tasks started after this loop find every view of the card in
                            // place.
                            state.txtTitulo = textview;
                            state.txtStatus = textview2;
                            state.txtTimer = textview3;
                            state.imgQR = safeImageView;
                            state.progress = progressbar;
                            state.txtValor = textview4;
                            state.txtDias = textview5;
                            state.btnAcao = button;
                            state.root = linearlayout;

                            arraylist.add(state);

                            ViewGroup viewgroup2 = paymentActivity.containerPlanos;

                            viewgroup2.addView(linearlayout);

                            i = i2;
                        }

                        // After the plan cards comes one instructions card in the same row, using
                        // the same background, stroke and weight rule.
                        ViewGroup viewgroup3 = paymentActivity.containerPlanos;

                        ThemeUtils themeStylerInstance2 = ThemeUtils.instance;

                        int accentColor2 = ThemeUtils.getAccentColor(paymentActivity);

                        LinearLayout linearlayout2 = new LinearLayout(paymentActivity);

                        linearlayout2.setOrientation(1);

                        linearlayout2.setGravity(1);

                        GradientDrawable gradientdrawable3 = new GradientDrawable();

                        gradientdrawable3.setCornerRadius(paymentActivity.dpToPx(22));

                        gradientdrawable3.setColor(Color.parseColor("#0B0B0B"));

                        gradientdrawable3.setStroke(paymentActivity.dpToPx(2), accentColor2);

                        linearlayout2.setBackground(gradientdrawable3);

                        linearlayout2.setPadding(paymentActivity.dpToPx(18), paymentActivity.dpToPx(18), paymentActivity.dpToPx(18), paymentActivity.dpToPx(18));

                        linearlayout2.setElevation(paymentActivity.dpToPx(5));

                        float sizeScaling2;
                        if (plansSize != 2) {
                            if (plansSize != 3) {
                                sizeScaling2 = 1.0f;
                            } else {
                                sizeScaling2 = 1.33f;
                            }
                        } else {
                            sizeScaling2 = 2.0f;
                        }

                        ViewGroup.MarginLayoutParams layoutparams6 = new LinearLayout.LayoutParams(0, -1, sizeScaling2);

                        // The start margin is unconditional because at least one plan card always
                        // comes before this card.
                        layoutparams6.setMarginStart(paymentActivity.dpToPx(12));

                        linearlayout2.setLayoutParams(layoutparams6);

                        TextView textview6 = new TextView(paymentActivity);

                        textview6.setText("Como pagar");

                        textview6.setTextColor(-1);

                        textview6.setTextSize(22.0f);

                        textview6.setTypeface(Typeface.DEFAULT_BOLD);

                        textview6.setGravity(17);

                        TextView textview7 = new TextView(paymentActivity);

                        textview7.setText("Siga este passo a passo");

                        textview7.setTextColor(accentColor2);

                        textview7.setTextSize(14.0f);

                        textview7.setGravity(17);

                        LinearLayout.LayoutParams llparams4 = new LinearLayout.LayoutParams(-2, -2);

                        llparams4.topMargin = paymentActivity.dpToPx(8);

                        textview7.setLayoutParams(llparams4);

                        LinearLayout linearlayout3 = new LinearLayout(paymentActivity);

                        linearlayout3.setOrientation(1);

                        linearlayout3.setGravity(16);

                        linearlayout3.setBackgroundResource(2131230812);

                        linearlayout3.setPadding(paymentActivity.dpToPx(16), paymentActivity.dpToPx(16), paymentActivity.dpToPx(16), paymentActivity.dpToPx(16));

                        // Height 0 with weight 1 makes the steps box fill the card's height left
                        // over by the title, subtitle and footer.
                        LinearLayout.LayoutParams llparamsNew = new LinearLayout.LayoutParams(-1, 0, 1.0f);

                        llparamsNew.topMargin = paymentActivity.dpToPx(16);

                        linearlayout3.setLayoutParams(llparamsNew);

                        TextView textview8 = new TextView(paymentActivity);

                        textview8.setText("1. Abra o app do banco\n\n2. Vá em PIX ou pagar com QR Code\n\n3. Escaneie o QR do plano desejado\n\n4. Confirme o pagamento\n\n5. Aguarde a aprovação automática\n\n6. Após pagar, seu acesso será ativado");

                        textview8.setTextColor(Color.parseColor("#E6E6E6"));

                        textview8.setTextSize(15.0f);

                        textview8.setGravity(8388611);

                        textview8.setLineSpacing(5.0f, 1.0f);

                        TextView textview9 = new TextView(paymentActivity);

                        textview9.setText("Use somente o QR do plano que deseja contratar.");

                        textview9.setTextColor(Color.parseColor("#B8B8B8"));

                        textview9.setTextSize(13.0f);

                        textview9.setGravity(17);

                        LinearLayout.LayoutParams llparams5 = new LinearLayout.LayoutParams(-1, -2);

                        llparams5.topMargin = paymentActivity.dpToPx(12);

                        textview9.setLayoutParams(llparams5);

                        linearlayout3.addView(textview8);

                        linearlayout2.addView(textview6);
                        linearlayout2.addView(textview7);

                        linearlayout2.addView(linearlayout3);
                        linearlayout2.addView(textview9);

                        // Added last, so the instructions card always sits after the plan cards.
                        viewgroup3.addView(linearlayout2);

                        // Each card gets one PaymentFlowTask (reset to loading) posted to mainHandler
                        // and another (payment creation) run on a new thread started here.
                        for (Iterator iterator2 = paymentActivity.planCards.iterator(); iterator2.hasNext(); ) {

                            PaymentCardState cardState = (PaymentCardState) iterator2.next();

                            Handler mainhandler = paymentActivity.mainHandler;

                            PaymentFlowTask intenLauncher = new PaymentFlowTask(paymentActivity, cardState, 9);

                            mainhandler.post(intenLauncher);

                            // The payment work runs on its own thread per card, so the main thread
                            // does not wait on it.
                            Thread x = new Thread(new PaymentFlowTask(cardState, paymentActivity));
                            x.start();
                        }

                        // polling is set before the PaymentCountdownTask tasks are posted, so they
                        // see it as true.
                        paymentActivity.polling = true;

                        // Both countdown tasks are posted after all cards and their tasks exist.
                        // They run in order after the loading resets posted in the loop above.
                        Handler mainHandler = paymentActivity.mainHandler;

                        PaymentCountdownTask nwr = new PaymentCountdownTask(paymentActivity, 0);
                        mainHandler.post(nwr);

                        nwr = new PaymentCountdownTask(paymentActivity, 1);
                        mainHandler.post(nwr);

                        return;
                    }
                    // Reached only when plans is empty, meaning the request succeeded but returned
                    // no objects; a failed request goes to mode 2 instead.
                    paymentActivity.showPlanMessage("Nenhum plano disponível");
                }
                return;

            // Covers mode 2 and any other mode value.
            default:

                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed()) {
                    paymentActivity.showPlanMessage("Erro ao carregar planos");
                }
                return;
        }
    }
}
