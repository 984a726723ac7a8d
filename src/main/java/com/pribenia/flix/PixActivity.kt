/*
 * Runs a payment screen that creates a charge for one plan on a server, shows how to pay it, and
 * waits until the server reports it paid or failed. onCreate reads the plan JSON from the
 * launching intent and calls startPayment, which clears all per-attempt state and starts a
 * PixPaymentTask on a new thread. loadPayment posts buyer and plan data, records the returned
 * payment id and gateway, and then either frames and shows a QR bitmap or stores a PayPal approval
 * URL. The status checks use blocking OkHttp calls, so they belong on background threads; they
 * send results to the main-looper handler, where showRenewalSuccess or showPaymentFailed act once,
 * guarded by the shared finished flag.
 */
package com.pribenia.flix

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class PixActivity : LocalizedActivity(0) {
    private lateinit var bgImage: ImageView
    lateinit var qrImage: ImageView
    private lateinit var planNameText: TextView
    private lateinit var priceText: TextView
    lateinit var statusText: TextView
    lateinit var timerText: TextView
    lateinit var subPixText: TextView
    lateinit var helpTitleText: TextView
    lateinit var helpText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var actionButton: Button

    private lateinit var plan: JSONObject
    private lateinit var preferences: SharedPreferences

    /**
     * Payment id returned by loadPayment; while it is blank, the Mercado Pago and PayPal checks
     * return at once without a request.
     */
    @JvmField var paymentId = ""
    private var qrCodeText = ""
    private var pixPayload = ""
    @JvmField var amount = 0.0
    @JvmField var checkingPayment = false
    @JvmField var timerSeconds = 5 * 60
    @JvmField var finished = false
    /**
     * Despite its name, this holds the gateway number from the create response, and -1 until a
     * payment exists; 3 sends refreshStatus to the PayPal check and makes showPaymentFailed offer
     * a retry.
     */
    @JvmField var statusCode = -1
    @JvmField var planName = ""
    @JvmField var approvalDetail = ""

    private val baseUrl = ServerSessionManager.vxBuildBase
    /**
     * Each activity instance builds its own client, with a 20 s connect timeout and 30 s read and
     * write timeouts.
     */
    private val httpClient =
        OkHttpClient.Builder().apply {
            connectTimeout(20L, TimeUnit.SECONDS)
            readTimeout(30L, TimeUnit.SECONDS)
            writeTimeout(30L, TimeUnit.SECONDS)
        }.build()
    /**
     * Bound to the main looper, so runnables posted from the network threads update views on the
     * UI thread; clearing it cancels every pending UI update and delayed finish.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())

    companion object {
        const val FLAGS_NONE = 0
        const val DEFAULT_STATE = 0

        // Tries the preferred interface names first, in list order, and then every interface in
        // enumeration order, returning the first valid address; for example, bytes 0A and FF
        // format as "0A:FF" because %02X prints a negative byte as its unsigned value. It returns
        // "" when nothing matches or any exception occurs.
        fun getMacAddress(): String {
            val preferred = listOf("wlan0", "eth0", "en0", "enp0s3")
            try {
                val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())

                for (name in preferred) {
                    val networkInterface =
                        interfaces.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: continue
                    val hardwareAddress = networkInterface.hardwareAddress
                    val mac = if (hardwareAddress != null && hardwareAddress.isNotEmpty()) {
                        hardwareAddress.joinToString(":") { "%02X".format(it) }
                    } else {
                        ""
                    }
                    if (isValidMac(mac)) return mac
                }

                for (networkInterface in interfaces) {
                    val hardwareAddress = networkInterface.hardwareAddress
                    val mac = if (hardwareAddress != null && hardwareAddress.isNotEmpty()) {
                        hardwareAddress.joinToString(":") { "%02X".format(it) }
                    } else {
                        ""
                    }
                    if (isValidMac(mac)) return mac
                }

                return ""
            } catch (error: Exception) {
                return ""
            }
        }

        // Requires exactly six colon-separated groups of uppercase hex, so an 8-byte hardware
        // address or lowercase text fails; the two fixed addresses below are rejected outright.
        fun isValidMac(mac: String): Boolean {
            if (mac.isBlank()) return false
            if (mac == "00:00:00:00:00:00") return false
            if (mac == "02:00:00:00:00:00") return false
            return Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$").matcher(mac).matches()
        }

        // The comparison is case-sensitive, so callers lowercase the status first.
        fun isApprovedStatus(status: String): Boolean {
            return listOf("paid", "approved", "completed", "accredited").contains(status)
        }

        fun isFailedStatus(status: String): Boolean {
            return listOf("cancelled", "canceled", "denied", "failed").contains(status)
        }

        @JvmStatic
        fun statusMessage(status: String): String {
            // The status is lowercased here; an unknown value is shown as it is, so "rejected"
            // becomes "Status: rejected".
            return when (status.lowercase()) {
                "completed" -> "Pagamento concluído, ativando plano..."
                "approved" -> "Pagamento aprovado, ativando plano..."
                "pending", "pendente", "created" -> "Aguardando pagamento..."
                "processing", "in_process" -> "Pagamento em processamento..."
                else -> "Status: $status"
            }
        }
    }

    /**
     * Set while a returned PayPal checkout is being verified, and cleared on restart, terminal
     * results and destroy.
     */
    @JvmField var awaitingPayPal = false
    @JvmField var renewalDays = 0
    @JvmField var retryCount = 0
    /**
     * Holds the PayPal approval URL for gateway 3 and is null otherwise.
     */
    @JvmField var paymentData: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131623989)
        preferences = getSharedPreferences("THEFULLTV_PREFS", MODE_PRIVATE)

        bgImage = findViewById(2131427425)
        qrImage = findViewById(2131427833)
        planNameText = findViewById(2131428366)
        priceText = findViewById(2131428455)
        statusText = findViewById(2131428417)
        timerText = findViewById(2131428437)
        subPixText = findViewById(2131428423)
        helpTitleText = findViewById(2131428441)
        helpText = findViewById(2131428232)
        progressBar = findViewById(2131428060)
        actionButton = findViewById(2131427446)

        Glide.with(this).load("$baseUrl/api/img/fundo.png").into(bgImage)
        qrImage.scaleType = ImageView.ScaleType.FIT_CENTER

        // A missing extra parses as an empty object, so the name falls back to "Plano" and the
        // price to 0.0.
        plan = JSONObject(intent.getStringExtra("plano_json") ?: "{}")
        planNameText.text = plan.optString("nome", "Plano")
        // Locale.US keeps a dot as the decimal separator whatever the device language; a valor of
        // 29.9 shows as "R$ 29.90".
        priceText.text = String.format(Locale.US, "R$ %.2f", plan.optDouble("valor", 0.0))
        subPixText.text = "Gerando pagamento..."
        helpTitleText.text = "Como pagar"
        helpText.text = "Aguarde enquanto geramos o pagamento."
        actionButton.visibility = View.GONE
        // The button is hidden until a retryable failure shows it, and a click restarts the whole
        // payment through startPayment.
        actionButton.setOnClickListener { startPayment() }

        startPayment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 9001 is handled here; any other result code shows the retry button
        // instead of verifying.
        if (requestCode == 9001) {
            if (resultCode == RESULT_OK) {
                statusText.text = "Verificando pagamento PayPal..."
                progressBar.visibility = View.VISIBLE
                awaitingPayPal = true
                // checkPayPalPayment makes a blocking network call, so it runs on a fresh thread
                // rather than on the handler's main thread.
                handler.post {
                    Thread { checkPayPalPayment() }.start()
                }
            } else {
                statusText.text = "Pagamento PayPal não concluído"
                progressBar.visibility = View.GONE
                actionButton.visibility = View.VISIBLE
                actionButton.text = "Tentar novamente"
            }
        }
    }

    override fun onDestroy() {
        awaitingPayPal = false
        // Drops queued status updates and the delayed finish so none of them touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun startPayment() {
        awaitingPayPal = false
        // Cancels runnables still queued from the previous attempt before its state is reset.
        handler.removeCallbacksAndMessages(null)
        timerSeconds = 5 * 60
        statusCode = -1
        paymentId = ""
        paymentData = null
        checkingPayment = false
        retryCount = 0
        // Clearing finished re-arms the one-shot guard in showRenewalSuccess and showPaymentFailed
        // for the new attempt.
        finished = false
        qrCodeText = ""
        renewalDays = 0
        amount = 0.0
        pixPayload = ""

        statusText.text = "Gerando pagamento..."
        progressBar.visibility = View.VISIBLE
        qrImage.setImageDrawable(null)
        actionButton.visibility = View.GONE
        timerText.text = "--:--"
        subPixText.text = "Gerando pagamento..."
        helpTitleText.text = "Como pagar"
        helpText.text = "Aguarde enquanto geramos o pagamento."

        Thread(PixPaymentTask(this, 5)).start()
    }

    /**
     * Creates the payment for the plan on the panel (off the main thread). Gateways 0-2 answer with
     * a QR code, which is shown and then polled; gateway 3 opens the PayPal checkout. The help
     * texts and the timer follow; a failure shows its message.
     */
    fun loadPayment() {
        try {
            // Each customer field comes from the intent extra if it is non-blank and from saved
            // preferences otherwise; total repeats the plan's valor.
            val payload = JSONObject()
                .put("nome", getExtraOrPref("cliente_nome", "nome"))
                .put("email", getExtraOrPref("cliente_email", "email"))
                .put("cpf", getExtraOrPref("cliente_cpf", "cpf"))
                .put("whatsapp", getExtraOrPref("cliente_whatsapp", "whatsapp"))
                .put("mac", getMacAddress())
                .put("device_id", Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty())
                .put("produtos", plan)
                .put("total", plan.optDouble("valor", 0.0))
            val request = Request.Builder()
                .url(ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(10, "acmeplay_gerar_pix.php")))
                .post(payload.toString().toRequestBody("application/json".toMediaType()))
                .build()
            httpClient.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // A non-2xx response is turned into an exception carrying the code and body, so it
                // reaches the same catch as parse errors.
                if (!response.isSuccessful) throw Exception("HTTP ${response.code}: $body")
                val result = JSONObject(body)
                if (!result.optBoolean("success", false)) throw Exception(result.optString("error", "Erro ao gerar pagamento"))
                paymentId = result.optString("payment_id")
                // A missing gateway gives -1, which falls to the else branch and throws.
                statusCode = result.optInt("gateway", -1)
                planName = plan.optString("nome", "Plano")
                amount = plan.optDouble("valor", 0.0)
                renewalDays = plan.optInt("dias", 0)
                when (statusCode) {
                    0, 1, 2 -> showQrCode(result)
                    3 -> {
                        // A blank approve_url throws from inside ifBlank, so it is handled like
                        // any other creation failure.
                        paymentData = result.optString("approve_url").ifBlank { throw Exception("PayPal não retornou URL de aprovação") }
                        handler.post(PixPaymentTask(this, 2))
                    }
                    else -> throw Exception("Gateway não suportado")
                }
                handler.post(PixPaymentTask(this, 0))
            }
        } catch (error: Exception) {
            // Every failure in this method, including malformed JSON and QR decoding errors, ends
            // here and is handed to MultiTaskRunnable with code 4 on the main thread.
            handler.post(MultiTaskRunnable(this, error, 4))
        }
    }

    /** Asks the server now for the status of the current payment (off the main thread). */
    fun refreshStatus() {
        try {
            // checkPixPayment does not catch its own network or JSON errors, so this catch keeps a
            // failed poll from reaching the calling thread.
            if (statusCode == 3) checkPayPalPayment() else checkPixPayment()
        } catch (_: Exception) {
        }
    }

    /**
     * True once a terminal result has been shown or the activity is going away.
     */
    fun isPollingStopped(): Boolean = finished || isFinishing || isDestroyed

    fun getExtraOrPref(extra: String, prefKey: String): String {
        // Extras are trimmed, so a blank extra falls back to the preference, and a missing
        // preference gives "".
        val fromExtra = intent.getStringExtra(extra)?.trim().orEmpty()
        if (fromExtra.isNotEmpty()) return fromExtra

        return preferences.getString(prefKey, "")?.trim().orEmpty()
    }

    fun showRenewalSuccess() {
        // Polling may post several approvals, and only the first one acts.
        if (finished) return

        finished = true
        awaitingPayPal = false
        // Pending work is cleared before the delayed finish is posted; the reverse order would
        // remove the finish as well.
        handler.removeCallbacksAndMessages(null)

        progressBar.visibility = View.GONE
        // For example, 30 days gives "Renovando 30 dias...", while 0 or less gives "Renovando
        // plano...".
        val label = if (renewalDays > 0) {
            "$renewalDays dias"
        } else {
            "plano"
        }
        statusText.text = "Pagamento aprovado! Renovando $label..."
        actionButton.visibility = View.GONE
        handler.postDelayed({ finish() }, 800)
    }

    fun showPaymentFailed() {
        if (finished) return

        finished = true
        awaitingPayPal = false
        handler.removeCallbacksAndMessages(null)

        progressBar.visibility = View.GONE
        statusText.text = "Pagamento não aprovado"
        // Only the PayPal gateway gets a retry button; after a QR payment fails, the screen offers
        // no action.
        if (statusCode == 3) {
            actionButton.visibility = View.VISIBLE
            actionButton.text = "Tentar novamente"
        }
    }

    /**
     * Downloads the whole payment list and takes the first entry whose payment_id matches; it
     * returns true only for an approved or failed status and false for pending, unmatched or
     * unsuccessful responses.
     */
    fun checkPixPayment(): Boolean {
        httpClient.newCall(
                Request.Builder()
                        .apply { url("$baseUrl/api/thefulltv_pagamentos.json") }
                        .build(),
        )
                .execute()
                .use { response ->
                    val body = response.body?.string().orEmpty()
                    if (!response.isSuccessful || body.isBlank()) return false

                    val root = JSONObject(body)
                    val payments = root.optJSONArray("pagamentos") ?: JSONArray()

                    for (index in 0 until payments.length()) {
                        // Entries that are not JSON objects are skipped.
                        val item = payments.optJSONObject(index) ?: continue
                        if (item.optString("payment_id") == paymentId) {
                            val status = item.optString("status").lowercase(Locale.getDefault())

                            if (isApprovedStatus(status)) {
                                handler.post { showRenewalSuccess() }
                                return true
                            }

                            if (isFailedStatus(status)) {
                                handler.post { showPaymentFailed() }
                                return true
                            }

                            handler.post {
                                statusText.text = statusMessage(status)
                            }
                            return false
                        }
                    }

                    return false
                }
    }

    /**
     * Shares its flow with checkPayPalPayment and differs only in the modo value it sends; errors
     * are swallowed, and checkingPayment is true only while the request runs.
     */
    fun checkMercadoPagoPayment() {
        if (paymentId.isBlank()) return

        checkingPayment = true

        try {
            val panelUrl = ServerSessionManager.buildVxPanelUrl(
                VxEndpointRuntime.NativeConfig.getFile(11, "thefulltv_webhook.php")
            )
            val url = "$panelUrl&modo=consultar_mp&payment_id=$paymentId"

            val request = Request.Builder()
                    .apply {
                        url(url)
                        get()
                    }
                    .build()

            httpClient.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()

                if (!response.isSuccessful || body.isBlank()) return

                val root = JSONObject(body)
                if (!root.optBoolean("success", false)) return

                val baixa = root.optJSONObject("baixa")
                val consulta = root.optJSONObject("consulta")
                // consulta is read only when the response has no baixa object.
                val status = (baixa?.optString("status") ?: consulta?.optString("status") ?: "")
                    .lowercase(Locale.getDefault())

                when {
                    isApprovedStatus(status) -> {
                        handler.post { showRenewalSuccess() }
                    }

                    isFailedStatus(status) -> {
                        handler.post { showPaymentFailed() }
                    }

                    else -> {
                        handler.post {
                            statusText.text = statusMessage(status)
                        }
                    }
                }
            }
        } catch (error: Exception) {
            // Query errors are ignored.
        } finally {
            checkingPayment = false
        }
    }

    /**
     * Used after the PayPal checkout returns and by refreshStatus for gateway 3, and it behaves
     * like the Mercado Pago query.
     */
    fun checkPayPalPayment() {
        if (paymentId.isBlank()) return

        checkingPayment = true

        try {
            val panelUrl = ServerSessionManager.buildVxPanelUrl(
                VxEndpointRuntime.NativeConfig.getFile(11, "thefulltv_webhook.php")
            )

            val url = "$panelUrl&modo=consultar_paypal&payment_id=$paymentId"

            val request = Request.Builder()
                    .apply {
                        url(url)
                        get()
                    }
                    .build()

            httpClient.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()

                if (!response.isSuccessful || body.isBlank()) return

                val root = JSONObject(body)
                if (!root.optBoolean("success", false)) return

                val baixa = root.optJSONObject("baixa")
                val consulta = root.optJSONObject("consulta")
                // baixa takes precedence, and the status is lowercased so isApprovedStatus and
                // isFailedStatus can match exactly.
                val status = (baixa?.optString("status") ?: consulta?.optString("status") ?: "")
                    .lowercase(Locale.getDefault())

                when {
                    isApprovedStatus(status) -> {
                        handler.post { showRenewalSuccess() }
                    }

                    isFailedStatus(status) -> {
                        handler.post { showPaymentFailed() }
                    }

                    else -> {
                        handler.post {
                            statusText.text = statusMessage(status)
                        }
                    }
                }
            }
        } catch (error: Exception) {
            // Query errors are ignored.
        } finally {
            checkingPayment = false
        }
    }

    @Throws(Exception::class)
    fun showQrCode(response: JSONObject) {
        // A data URI prefix and line breaks are removed so Base64 gets only the encoded payload.
        val base64 = response.optString("qr_code_base64")
            .replace("data:image/png;base64,", "", false)
            .replace("\n", "", false)
            .replace("\r", "", false)
        if (base64.isBlank()) {
            throw Exception("QR Code não retornado pelo servidor")
        }

        val bytes = Base64.decode(base64, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw Exception("QR Code inválido")

        // White margin of 1/12 of the code's width on every side
        val margin = bitmap.width / 12
        // For a 300 px wide code, the margin is 25 and the canvas 350, which leaves 25 px of white
        // on each side; the canvas is square and sized from the width alone. A code narrower than
        // 12 px gets no margin.
        val size = margin * 2 + bitmap.width
        val framed = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(framed)
        canvas.drawColor(Color.WHITE)
        val offset = margin.toFloat()
        canvas.drawBitmap(bitmap, offset, offset, null)

        // The framed bitmap is passed to MultiTaskRunnable with code 5 on the main thread, because
        // this method runs on the network thread.
        handler.post(MultiTaskRunnable(this, framed, 5))
    }
}
