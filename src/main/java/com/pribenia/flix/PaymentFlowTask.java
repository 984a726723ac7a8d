/*
 * Drives the payment screen through numbered actions on one PaymentCardState shared with
 * PaymentActivity. Action 0 resets the card, POSTs the plan and customer data as JSON, and routes
 * the server reply by gateway. Gateways 0 to 2 go to a QR display, while gateway 3 posts action 7
 * to draw a PayPal card. Any failure is handed to a QrCodeTask. The other actions reset the card
 * to a loading state (9), poll status with periodic gateway queries (8), show approved or rejected
 * results, or open a receipt dialog (6) built from the values recorded in action 0.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

/**
 * One Runnable class covers every payment step. Instances are posted to the activity's mainHandler
 * with the action number that selects the step.
 */
public final class PaymentFlowTask implements Runnable {
    /**
     * 0 creates the payment, 1, 3 and 5 show a rejection, 2, 4 and any other value show approval,
     * 6 opens the receipt dialog, 7 draws the PayPal card, 8 polls status and 9 resets the card to
     * loading.
     */
    public final int action;
    public final PaymentActivity activity;
    public final PaymentCardState state;

    /**
     * The two-argument form always creates the payment-creation step, action 0.
     */
    public PaymentFlowTask(PaymentCardState paymentCardState, PaymentActivity paymentActivity) {
        this.action = 0;
        this.state = paymentCardState;
        this.activity = paymentActivity;
    }

    @Override
    public final void run() {
        PaymentActivity paymentActivity = this.activity;
        PaymentCardState paymentCardState = this.state;
        switch (this.action) {
            case 0: {
                // Create the payment on the server and show it for the returned gateway
                int initialState = PaymentActivity.INITIAL_STATE;
                Exception error;
                try {
                    JSONObject plan = paymentCardState.plan;
                    paymentActivity.getClass();
                    // A null ANDROID_ID becomes "" so that the JSON payload and later comparisons
                    // never hold null.
                    String macAddress = PaymentActivity.getMacAddress();
                    String androidId = Settings.Secure.getString(paymentActivity.getContentResolver(), "android_id");
                    if (androidId == null) {
                        androidId = "";
                    }
                    // These four "last" values are what the approval dialog in action 6 later
                    // shows. The opt* defaults mean a plan without "dias" shows "Não informado"
                    // there, and one without "valor" shows "R$ 0,00".
                    paymentCardState.lastMacUsed = macAddress;
                    paymentCardState.lastRenewedDays = plan.optInt("dias", 0);
                    paymentCardState.lastPaidAmount = plan.optDouble("valor", 0.0d);
                    paymentCardState.lastPlanName = plan.optString("nome", "Plano");
                    // The per-payment state is reset before the request, so a failed attempt
                    // leaves no paymentId, gateway, PayPal URL or check counter from an earlier
                    // payment. The timeLeft of 300 is a fresh countdown.
                    paymentCardState.paymentId = "";
                    paymentCardState.gateway = -1;
                    paymentCardState.paypalApproveUrl = null;
                    paymentCardState.manualCheckRunning = false;
                    paymentCardState.manualCheckCounter = 0;
                    paymentCardState.finished = false;
                    paymentCardState.timeLeft = 300;
                    // Each customer field is looked up under its intent-extra key, with a pref key
                    // given as the second argument.
                    String clientName = paymentActivity.getStringExtraOrPref("cliente_nome", "nome");
                    String clientEmail = paymentActivity.getStringExtraOrPref("cliente_email", "email");
                    String clientCpf = paymentActivity.getStringExtraOrPref("cliente_cpf", "cpf");
                    String clientWhatsapp = paymentActivity.getStringExtraOrPref("cliente_whatsapp", "whatsapp");
                    JSONObject payload = new JSONObject();
                    payload.put("nome", clientName);
                    payload.put("email", clientEmail);
                    payload.put("cpf", clientCpf);
                    payload.put("whatsapp", clientWhatsapp);
                    payload.put("mac", macAddress);
                    payload.put("device_id", androidId);
                    // The whole plan object is nested under "produtos", and its "valor" is
                    // repeated as "total".
                    payload.put("produtos", plan);
                    payload.put("total", plan.optDouble("valor", 0.0d));
                    String payloadJson = payload.toString();
                    RequestBody requestBody = RequestBody.create(payloadJson, MediaType.get("application/json"));
                    Request.Builder builder = new Request.Builder();
                    builder.url(ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(10, "acmeplay_gerar_pix.php")));
                    builder.method("POST", requestBody);
                    Request request = builder.build();
                    OkHttpClient client = paymentActivity.httpClient;
                    client.getClass();
                    // execute() is a blocking call, so this step waits on the calling thread until
                    // the server answers or the call throws.
                    Response response = client.newCall(request).execute();
                    try {
                        ResponseBody responseBody = response.body();
                        // A missing body is treated as "", so the parse below fails with a JSON
                        // exception and not a NullPointerException.
                        String body = responseBody != null ? responseBody.string() : null;
                        if (body == null) {
                            body = "";
                        }
                        if (response.isSuccessful()) {
                            JSONObject result = new JSONObject(body);
                            // A 2xx reply still fails unless the JSON has "success": true.
                            if (result.optBoolean("success", false)) {
                                paymentCardState.paymentId = result.optString("payment_id");
                                int gateway = result.optInt("gateway", -1);
                                paymentCardState.gateway = gateway;
                                // Only gateway codes 0 to 3 are accepted. A missing or
                                // out-of-range code ends in the "Gateway retornado inválido"
                                // exception.
                                if (gateway >= 0 && gateway < 4) {
                                    if (gateway == 0 || gateway == 1 || gateway == 2) {
                                        paymentActivity.showQrCode(paymentCardState, result);
                                    } else if (gateway != 3) {
                                        throw new Exception("Gateway não suportado");
                                    } else {
                                        String approveUrl = result.optString("approve_url");
                                        // PayPal needs a non-blank approval URL. It is stored on
                                        // the card before action 7 is posted, so the card and the
                                        // later open button see the same URL.
                                        if (!StringsKt.isBlank(approveUrl)) {
                                            paymentCardState.paypalApproveUrl = approveUrl;
                                            paymentActivity.mainHandler.post(new PaymentFlowTask(paymentActivity, paymentCardState, 7));
                                        } else {
                                            throw new Exception("PayPal não retornou URL de aprovação");
                                        }
                                    }
                                } else {
                                    throw new Exception("Gateway retornado inválido");
                                }
                            } else {
                                // The message joins the server's error and its "detalhes" when
                                // present. For example, {"error":"Falha","detalhes":"CPF
                                // inválido"} gives "Falha: CPF inválido", and with no error field
                                // the default text is used.
                                String errorMessage = result.optString("error", "Erro ao gerar pagamento");
                                String details = "";
                                Object detailsValue = result.opt("detalhes");
                                if (detailsValue != null) {
                                    String detailsText = detailsValue.toString();
                                    if (detailsText != null) {
                                        details = detailsText;
                                    }
                                }
                                String message;
                                if (!StringsKt.isBlank(details)) {
                                    message = errorMessage + ": " + details;
                                } else {
                                    message = errorMessage;
                                }
                                throw new Exception(message);
                            }
                        } else {
                            // Non-2xx replies carry the status and raw body, for example "HTTP
                            // 500: <body>".
                            throw new Exception("HTTP " + response.code() + ": " + body);
                        }
                    } catch (Throwable failure) {
                        // The response goes to CloseableKt.closeFinally exactly once: with the
                        // failure here before rethrowing, or with null after success.
                        CloseableKt.closeFinally(response, failure);
                        // closeFinally closes the response before the failure is rethrown.
                        // Exceptions then reach the outer catch, and non-Exception throwables
                        // propagate out of run().
                        throw failure;
                    }
                    CloseableKt.closeFinally(response, null);
                    return;
                } catch (Exception e) {
                    error = e;
                }
                // Every Exception from building, sending or reading the request ends here and is
                // handed to QrCodeTask kind 12 with the card state.
                paymentActivity.mainHandler.post(new QrCodeTask(paymentActivity, paymentCardState, error, 12));
                return;
            }
            case 1: {
                int initialState = PaymentActivity.INITIAL_STATE;
                paymentActivity.getClass();
                // Actions 1, 3 and 5 behave the same, as do 2, 4 and any unknown action.
                PaymentActivity.showRejectedPayment(paymentCardState);
                return;
            }
            case 2: {
                int initialState = PaymentActivity.INITIAL_STATE;
                paymentActivity.showApprovedPayment(paymentCardState);
                return;
            }
            case 3: {
                int initialState = PaymentActivity.INITIAL_STATE;
                paymentActivity.getClass();
                PaymentActivity.showRejectedPayment(paymentCardState);
                return;
            }
            case 4: {
                int initialState = PaymentActivity.INITIAL_STATE;
                paymentActivity.showApprovedPayment(paymentCardState);
                return;
            }
            case 5: {
                int initialState = PaymentActivity.INITIAL_STATE;
                paymentActivity.getClass();
                PaymentActivity.showRejectedPayment(paymentCardState);
                return;
            }
            case 6: {
                int initialState = PaymentActivity.INITIAL_STATE;
                // The dialog is built only while the activity is neither finishing nor destroyed.
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed()) {
                    if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed()) {
                        Dialog dialog = new Dialog(paymentActivity);
                        // Feature 1 is Window.FEATURE_NO_TITLE. Because the dialog is not
                        // cancelable, back or an outside tap cannot dismiss it.
                        dialog.requestWindowFeature(1);
                        dialog.setCancelable(false);
                        dialog.setContentView(2131624010);
                        Window window = dialog.getWindow();
                        if (window != null) {
                            // A fully transparent window background (color 0) lets the layout's
                            // own background show.
                            window.setBackgroundDrawable(new ColorDrawable(0));
                        }
                        Window dialogWindow = dialog.getWindow();
                        if (dialogWindow != null) {
                            // The window is full width (MATCH_PARENT, -1) and as tall as its
                            // content (WRAP_CONTENT, -2).
                            dialogWindow.setLayout(-1, -2);
                        }
                        ((TextView) dialog.findViewById(2131428443)).setText("Pagamento aprovado");
                        ((TextView) dialog.findViewById(2131428427)).setText("Seu plano foi ativado com sucesso");
                        ((TextView) dialog.findViewById(2131428367)).setText(!StringsKt.isBlank(paymentCardState.lastPlanName) ? paymentCardState.lastPlanName : "Plano");
                        // Locale.US fixes the decimal point, and every '.' is then swapped for
                        // ','. For example, 29.9 gives "R$ 29.90" and then "R$ 29,90", with no
                        // thousands grouping.
                        String format = String.format(Locale.US, "R$ %.2f", Arrays.copyOf(new Object[]{Double.valueOf(paymentCardState.lastPaidAmount)}, 1));
                        ((TextView) dialog.findViewById(2131428456)).setText(StringsKt.replace(format, ".", ",", false));
                        ((TextView) dialog.findViewById(2131428278)).setText(paymentCardState.lastRenewedDays > 0 ? paymentCardState.lastRenewedDays + " dias" : "Não informado");
                        ((TextView) dialog.findViewById(2131428349)).setText(!StringsKt.isBlank(paymentCardState.lastMacUsed) ? paymentCardState.lastMacUsed : "Não informado");
                        ((TextView) dialog.findViewById(2131428361)).setText(!StringsKt.isBlank(paymentCardState.paymentId) ? paymentCardState.paymentId : "---");
                        ((TextView) dialog.findViewById(2131428400)).setText("Redirecionando para a tela inicial.");
                        dialog.show();
                        // After 6.2 s, MultiTaskRunnable kind 3 closes this dialog and opens the launcher.
                        paymentActivity.mainHandler.postDelayed(new MultiTaskRunnable(dialog, paymentActivity, 3), 6200L);
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                // PayPal has no QR code: draw a placeholder card and show the open button
                int initialState = PaymentActivity.INITIAL_STATE;
                // The PayPal card is drawn only while the activity is still alive.
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed()) {
                    View progressView = paymentCardState.progress;
                    if (progressView != null) {
                        progressView.setVisibility(8);
                    }
                    ImageView qrImage = paymentCardState.imgQR;
                    if (qrImage != null) {
                        // The card is a 600x600 bitmap filled with white (-1). It replaces the QR
                        // image, since PayPal returns only an approval URL.
                        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(-1);
                        // Flag 1 is anti-aliasing. The title is black (-16777216), bold and 42 px,
                        // and the captions are dark gray and 30 px.
                        Paint titlePaint = new Paint(1);
                        titlePaint.setColor(-16777216);
                        titlePaint.setTextAlign(Paint.Align.CENTER);
                        titlePaint.setTextSize(42.0f);
                        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
                        Paint captionPaint = new Paint(1);
                        captionPaint.setColor(-12303292);
                        captionPaint.setTextAlign(Paint.Align.CENTER);
                        captionPaint.setTextSize(30.0f);
                        // Center alignment with x = 300 puts each line in the middle. The y values
                        // 220, 300 and 350 are text baselines.
                        float center = 600 / 2.0f;
                        canvas.drawText("PayPal", center, 220.0f, titlePaint);
                        canvas.drawText("Pagamento web seguro", center, 300.0f, captionPaint);
                        canvas.drawText("Abra o checkout", center, 350.0f, captionPaint);
                        qrImage.setImageBitmap(bitmap);
                    }
                    TextView statusView = paymentCardState.txtStatus;
                    if (statusView != null) {
                        statusView.setText("Toque abaixo para abrir o PayPal");
                    }
                    TextView timerView = paymentCardState.txtTimer;
                    if (timerView != null) {
                        // There is no countdown for PayPal, so the timer shows a placeholder.
                        timerView.setText("--:--");
                    }
                    View actionView = paymentCardState.btnAcao;
                    if (actionView != null) {
                        actionView.setVisibility(0);
                    }
                    TextView actionLabel = paymentCardState.btnAcao;
                    if (actionLabel != null) {
                        actionLabel.setText("Abrir PayPal");
                        return;
                    }
                    return;
                }
                return;
            }
            case 8: {
                // Periodic status check with extra gateway queries every few rounds
                int initialState = PaymentActivity.INITIAL_STATE;
                try {
                    // Extra queries are counted only while checkMercadoPagoStatus returns false.
                    // This step does not reschedule itself.
                    if (!paymentActivity.checkMercadoPagoStatus(paymentCardState)) {
                        int checkCount = paymentCardState.manualCheckCounter + 1;
                        paymentCardState.manualCheckCounter = checkCount;
                        int gateway = paymentCardState.gateway;
                        if (gateway == 1) {
                            // For gateway 1, the webhook is queried every third failed check
                            // (counts 3, 6, 9, and so on) unless a manual check is already
                            // running. Gateways other than 1 and 3 only increment the counter.
                            if (!paymentCardState.manualCheckRunning && checkCount % 3 == 0) {
                                paymentActivity.queryMercadoPagoWebhook(paymentCardState);
                                return;
                            }
                            return;
                        } else if (gateway != 3) {
                            return;
                        } else {
                            // For gateway 3, PayPal status is queried every second failed check
                            // (counts 2, 4, 6, and so on), with the same running-check guard.
                            if (!paymentCardState.manualCheckRunning && checkCount % 2 == 0) {
                                paymentActivity.queryPayPalStatus(paymentCardState);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 9: {
                int initialState = PaymentActivity.INITIAL_STATE;
                // Puts the card back in its loading state: status text set, timer cleared, spinner
                // visible, QR image removed and action button hidden.
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed()) {
                    TextView statusView = paymentCardState.txtStatus;
                    if (statusView != null) {
                        statusView.setText("Gerando pagamento...");
                    }
                    TextView timerView = paymentCardState.txtTimer;
                    if (timerView != null) {
                        timerView.setText("--:--");
                    }
                    View progressView = paymentCardState.progress;
                    if (progressView != null) {
                        progressView.setVisibility(0);
                    }
                    ImageView qrImage = paymentCardState.imgQR;
                    if (qrImage != null) {
                        qrImage.setImageDrawable(null);
                    }
                    View actionView = paymentCardState.btnAcao;
                    if (actionView != null) {
                        actionView.setVisibility(8);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                int initialState = PaymentActivity.INITIAL_STATE;
                paymentActivity.showApprovedPayment(paymentCardState);
                return;
            }
        }
    }

    /**
     * Lets the caller choose any action step for an existing card, unlike the two-argument form,
     * which always builds action 0.
     */
    public PaymentFlowTask(PaymentActivity paymentActivity, PaymentCardState paymentCardState, int i) {
        this.action = i;
        this.activity = paymentActivity;
        this.state = paymentCardState;
    }
}
