/*
 * Shows the payment screen: onCreate builds the backdrop, logo and a loading placeholder, then
 * starts PlanLoader on a new thread. The status checks (checkMercadoPagoStatus,
 * queryMercadoPagoWebhook, queryPayPalStatus) make blocking HTTP calls on whatever thread calls
 * them. They never touch views directly; instead they post PaymentFlowTask or PaymentTextUpdater
 * to mainHandler. Each PaymentCardState carries a finished flag, shared by showApprovedPayment and
 * showRejectedPayment, so only the first final outcome changes a card. onDestroy clears polling
 * and every pending post, so queued card updates do not run after the screen is gone.
 */
package com.pribenia.flix

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class PaymentActivity : LocalizedActivity() {

    /**
     * Read once when the activity object is constructed, so a later change to
     * ServerSessionManager.vxBuildBase does not reach checkMercadoPagoStatus.
     */
    val baseUrl: String = ServerSessionManager.vxBuildBase
    lateinit var bgPayment: ImageView
    lateinit var containerPlanos: LinearLayout
    lateinit var btnJsonViewer: ImageButton
    /**
     * Assigned in onCreate, and getStringExtraOrPref reads it, so that method must not run before
     * onCreate.
     */
    lateinit var prefs: SharedPreferences
    @JvmField var polling = false

    /**
     * One client serves every status call; connecting may take up to 20 s and reading or writing
     * up to 30 s, so a check can hold its thread that long.
     */
    @JvmField val httpClient: OkHttpClient = OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).build()
    /**
     * Bound to the main looper, so background threads route every view change through it;
     * onDestroy empties its queue.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var plans: List<JSONObject> = emptyList()
    @JvmField val planCards = ArrayList<PaymentCardState>()

    companion object {
        const val INITIAL_STATE = 0

        // Prefers the usual interface names, then falls back to any interface with a valid MAC
        @JvmStatic
        fun getMacAddress(): String {
            // These names are tried in this order, matched case-insensitively, before the general
            // scan below.
            val macSources = listOf("wlan0", "eth0", "en0", "enp0s3")

            try {
                val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (source in macSources) {
                    val ni = interfaces.firstOrNull { it.name.equals(source, ignoreCase = true) }
                    if (ni != null) {
                        val macBytes = ni.hardwareAddress
                        val mac = if (macBytes != null && macBytes.isNotEmpty()) {
                            // A null or empty hardware address becomes "", which isValidMacAddress
                            // rejects, so the loop moves on to the next name.
                            macBytes.joinToString(":", transform = ByteFormats.HEX_UPPER_BYTE_D as (Byte) -> CharSequence)
                        } else {
                            ""
                        }
                        if (isValidMacAddress(mac)) {
                            return mac
                        }
                    }
                }
                // Scans every interface in enumeration order, including those already tried above;
                // the first valid address wins.
                for (ni in interfaces) {
                    val macBytes = ni.hardwareAddress
                    val mac = if (macBytes != null && macBytes.isNotEmpty()) {
                        macBytes.joinToString(":", transform = ByteFormats.HEX_UPPER_BYTE_D as (Byte) -> CharSequence)
                    } else {
                        ""
                    }
                    if (isValidMacAddress(mac)) return mac
                }
                return ""
            } catch (e: Exception) {
                // A failure while enumerating interfaces gives the same result as finding no
                // usable address.
                return ""
            }
        }

        fun isValidMacAddress(mac: String): Boolean {
            if (mac.isBlank()) return false
            // These two fixed values match the pattern below, so they are rejected explicitly.
            if (mac == "00:00:00:00:00:00") return false
            if (mac == "02:00:00:00:00:00") return false
            // Only upper-case hex pairs joined by colons pass: "AA:BB:CC:DD:EE:FF" matches,
            // "aa:bb:cc:dd:ee:ff" does not.
            val pattern = Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$")
            return pattern.matcher(mac).matches()
        }

        @JvmStatic
        fun getStatusMessage(status: String): String {
            // The lowered copy is used only for matching; the fallback shows the original text,
            // e.g. "PAID" gives "Status: PAID", since "paid" has no entry here.
            val lowerStatus = MiscUtils.lowerCase(status, "toLowerCase(...)")
            when (lowerStatus) {
                "completed" -> return "Pagamento concluído, ativando plano..."
                "pending" -> return "Aguardando pagamento..."
                "pendente" -> return "Aguardando pagamento..."
                "processing" -> return "Pagamento em processamento..."
                "created" -> return "Aguardando pagamento..."
                "approved" -> return "Pagamento aprovado, ativando plano..."
                "in_process" -> return "Pagamento em processamento..."
                else -> return "Status: " + status;
            }
        }

        fun isApprovedStatus(status: String): Boolean {
            // The match is exact and case-sensitive ("Paid" gives false), so callers lowercase the
            // status first; isFailedStatus works the same way.
            return listOf("paid", "approved", "completed", "accredited").contains(status)
        }

        fun isFailedStatus(status: String): Boolean {
            return listOf("cancelled", "canceled", "denied", "failed").contains(status)
        }

        @JvmStatic
        fun showRejectedPayment(p: PaymentCardState) {
            // finished is shared with showApprovedPayment, so whichever outcome arrives first
            // sticks and any later call does nothing.
            if (p.finished) return
            p.finished = true
            p.progress?.visibility = View.GONE
            p.txtStatus?.text = "Pagamento não aprovado"
            // The retry button is shown only for gateway 3; on other gateways it keeps its current
            // state.
            if (p.gateway == 3) {
                p.btnAcao?.visibility = View.VISIBLE
                p.btnAcao?.text = "Tentar novamente"
            }
        }
    }

    fun showApprovedPayment(p: PaymentCardState) {
        if (p.finished) return
        p.finished = true
        p.progress?.visibility = View.GONE
        // With lastRenewedDays 30 this reads "Pagamento aprovado! Renovando 30 dias."; with 0 or
        // less it reads "Renovando plano.".
        p.txtStatus?.text = ("Pagamento aprovado! Renovando " + (if (p.lastRenewedDays > 0) p.lastRenewedDays.toString() + " dias" else "plano") + ".")
        p.btnAcao?.visibility = View.GONE
        // Runs 800 ms after the message appears; if onDestroy clears the handler first, it never
        // runs.
        mainHandler.postDelayed(PaymentFlowTask(this, p, 6), 800L)
    }

    // Returns true once the payment has reached a final state (approved or failed)
    fun checkMercadoPagoStatus(p: PaymentCardState): Boolean {
        // Blocking call: on Android it must run off the main thread. Network and JSON errors are
        // not caught here, so they reach the caller.
        val request = Request.Builder()
        request.url(baseUrl.toString() + "/api/thefulltv_pagamentos.json")
        val call = httpClient.newCall(request.build())
        // use closes the response on every return path inside the block.
        return call.execute().use { response ->
            val bodyStr = response.body?.string() ?: ""
            if (!response.isSuccessful) return false
            if (bodyStr.isBlank()) return false
            val json = JSONObject(bodyStr)
            val arr = json.optJSONArray("pagamentos") ?: JSONArray()
            var statusRealMp: String? = null

            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                // Entries that are not objects are skipped, and the first entry with a matching
                // payment_id decides; with no match the method returns false and the card is left
                // untouched.
                if (item.optString("payment_id") == p.paymentId) {
                    statusRealMp = item.optString("status").lowercase(Locale.getDefault())
                    break
                }
            }
            if (statusRealMp == null) return false

            if (isApprovedStatus(statusRealMp)) {
                mainHandler.post(PaymentFlowTask(this, p, 4))
                return true
            }
            if (isFailedStatus(statusRealMp)) {
                mainHandler.post(PaymentFlowTask(this, p, 5))
                return true
            }

            // Any other status, e.g. "pending", only updates the card text and counts as not
            // final.
            mainHandler.post(PaymentTextUpdater(this, p, statusRealMp))
            return false
        }
    }

    fun queryMercadoPagoWebhook(p: PaymentCardState) {
        // A blank id returns before the running flag is set, so the flag is never left on.
        if (p.paymentId.isBlank()) return
        p.manualCheckRunning = true
        try {
            val u = ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(11, "thefulltv_webhook.php")) + "&modo=consultar_mp&payment_id=" + p.paymentId
            val request = Request.Builder()
            request.url(u)
            request.get()
            val call = httpClient.newCall(request.build())
            call.execute().use { response ->
                val bodyStr = response.body?.string() ?: ""
                if (!response.isSuccessful) return
                if (bodyStr.isBlank()) return
                val json = JSONObject(bodyStr)
                if (!json.optBoolean("success", false)) return
                val baixa = json.optJSONObject("baixa")
                val consulta = json.optJSONObject("consulta")
                var st = ""
                // baixa wins over consulta; if both are missing, the status is "", which falls
                // through to the text update.
                if (baixa != null) {
                    st = baixa.optString("status")
                } else if (consulta != null) {
                    st = consulta.optString("status")
                }
                val stl = st.lowercase(Locale.getDefault())
                if (isApprovedStatus(stl)) {
                    mainHandler.post(PaymentFlowTask(this, p, 2))
                } else if (isFailedStatus(stl)) {
                    mainHandler.post(PaymentFlowTask(this, p, 3))
                } else {
                    mainHandler.post(PaymentTextUpdater(this, stl, p, 1))
                }
                return
            }
        } catch (e: Exception) {
        } finally {
            // A return inside the use lambda exits the whole method, yet this still runs. Network
            // and JSON errors are swallowed above, so the card is left unchanged and the flag is
            // still cleared.
            p.manualCheckRunning = false
        }
    }

    /**
     * Same flow as queryMercadoPagoWebhook, but uses modo=consultar_paypal and posts codes 10, 1
     * and 0 instead of 2, 3 and 1.
     */
    fun queryPayPalStatus(p: PaymentCardState) {
        if (p.paymentId.isBlank()) return
        p.manualCheckRunning = true
        try {
            val u = ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(11, "thefulltv_webhook.php")) + "&modo=consultar_paypal&payment_id=" + p.paymentId
            val request = Request.Builder()
            request.url(u)
            request.get()
            val call = httpClient.newCall(request.build())
            call.execute().use { response ->
                val bodyStr = response.body?.string() ?: ""
                if (!response.isSuccessful) return
                if (bodyStr.isBlank()) return
                val json = JSONObject(bodyStr)
                if (!json.optBoolean("success", false)) return
                val baixa = json.optJSONObject("baixa")
                val consulta = json.optJSONObject("consulta")
                var st = ""

                if (baixa != null) {
                    st = baixa.optString("status")
                } else if (consulta != null) {
                    st = consulta.optString("status")
                }
                val stl = st.lowercase(Locale.getDefault())
                if (isApprovedStatus(stl)) {
                    mainHandler.post(PaymentFlowTask(this, p, 10))
                } else if (isFailedStatus(stl)) {
                    mainHandler.post(PaymentFlowTask(this, p, 1))
                } else {
                    mainHandler.post(PaymentTextUpdater(this, stl, p, 0))
                }
                return
            }
        } catch (e: Exception) {
        } finally {
            p.manualCheckRunning = false
        }
    }

    fun dpToPx(dp: Int): Int {
        // Truncates toward zero: 24 dp at density 2.0 gives 48 px, and 1 dp at density 1.5 gives 1
        // px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    fun showPlanMessage(msg: String) {
        // Removes whatever the container held, such as the loading placeholder or the plan cards,
        // leaving only this message box.
        containerPlanos.removeAllViews()

        val box = LinearLayout(this)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.setBackgroundResource(R.drawable.debug_box_bg)
        box.setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24))

        val text = TextView(this)
        text.text = msg
        text.setTextColor(Color.WHITE)
        text.textSize = 16f
        text.gravity = Gravity.CENTER
        box.addView(text)

        containerPlanos.addView(box, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT))
    }

    fun getStringExtraOrPref(extra: String, pref: String): String {
        // The intent extra wins only when it is non-empty after trimming; otherwise the preference
        // is used, then the client row of user.db (where the login and the profile keep the name
        // and WhatsApp), if there is one. The result is never null.
        val v = intent.getStringExtra(extra)?.let { it.trim() } ?: ""
        if (v.isNotEmpty()) return v
        // The key "nome" is looked up as "nome_cliente" in the client row; every other key is used
        // unchanged.
        return prefs.getString(pref, "")?.trim().orEmpty().ifEmpty { db.ConfigProvider.getUserDatabase(this).loadClient()?.get(if (pref == "nome") "nome_cliente" else pref)?.trim().orEmpty() }
    }

    fun applyProgressStyle(bar: ProgressBar) {
        val accent = ThemeUtils.getAccentColor(this)
        bar.progressTintList = ColorStateList.valueOf(accent)
        bar.progressBackgroundTintList =
            ColorStateList.valueOf(android.graphics.Color.parseColor("#33FFFFFF"))
        bar.indeterminateTintList = ColorStateList.valueOf(accent)
        bar.progressDrawable = getDrawable(R.drawable.speedtest_progress_rounded)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        ThemeUtils.refreshTheme(this)
        // Must be set before any code path reaches getStringExtraOrPref.
        prefs = getSharedPreferences("THEFULLTV_PREFS", Context.MODE_PRIVATE)

        bgPayment = findViewById(R.id.bg_payment)
        containerPlanos = findViewById(R.id.container_planos)
        btnJsonViewer = findViewById(R.id.btn_json_viewer)

        val imgLogo = findViewById<ImageView>(R.id.img_logo_app)
        if (imgLogo != null) {
            try {
                imgLogo.visibility = View.VISIBLE
                // If branding fails, the launcher icon is used instead, and a failure there is
                // ignored too.
                PanelBranding.loadLogo(imgLogo.context, imgLogo, false)
            } catch (_: Exception) {
                try {
                    imgLogo.setImageResource(R.drawable.ic_launcher)
                } catch (_: Exception) {
                }
            }
        }

        try {
            // The same background URL feeds this view and the blur view below; setup errors are
            // ignored and leave the view empty.
            Glide.with(this).load(DeviceProfileUtils.backgroundImageUrl).dontAnimate().into(bgPayment)
        } catch (_: Exception) {
        }

        btnJsonViewer.setOnClickListener(ActionClickListener2(this, 8))
        try {
            val bgPaymentBlur = findViewById<ImageView>(R.id.bg_blur)
            bgPaymentBlur.visibility = View.VISIBLE
            bgPaymentBlur.alpha = 1f
            // thumbnail(0.03f) first loads a copy at 3% of full size; on any error the blur view
            // is cleared.
            Glide.with(this).load(DeviceProfileUtils.backgroundImageUrl).dontAnimate().thumbnail(0.03f).centerCrop().into(bgPaymentBlur)
        } catch (_: Exception) {
            try {
                findViewById<ImageView>(R.id.bg_blur).setImageDrawable(null)
            } catch (_: Exception) {
            }
        }

        // This spinner and label stay in place until something replaces the container's content,
        // for example showPlanMessage.
        containerPlanos.removeAllViews()
        val loading = LinearLayout(this)
        loading.orientation = LinearLayout.VERTICAL
        loading.gravity = Gravity.CENTER
        loading.setBackgroundResource(R.drawable.debug_box_bg)
        loading.setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24))

        val progress = ProgressBar(this)
        progress.isIndeterminate = true
        applyProgressStyle(progress)

        val label = TextView(this)
        label.text = "Carregando planos..."
        label.setTextColor(Color.WHITE)
        label.textSize = 16f
        label.gravity = Gravity.CENTER

        val labelParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        labelParams.topMargin = dpToPx(12)
        label.layoutParams = labelParams

        loading.addView(progress)
        loading.addView(label)

        containerPlanos.addView(
            loading,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )

        // The plan loading runs on a new thread, never on the main thread.
        Thread(PlanLoader(this, 0)).start()
    }

    override fun onDestroy() {
        polling = false
        // A null token removes every pending callback, including the delayed 800 ms approval task,
        // so no card is updated after destroy.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun showQrCode(p: PaymentCardState, json: JSONObject) {
        // The server may send a data URI with line breaks; keep only the raw base64 payload
        val qrBase64 = json.optString("qr_code_base64")
            .replace("data:image/png;base64,", "", false)
            .replace("\n", "", false)
            .replace("\r", "", false)
        // A blank or missing field throws, so the caller must handle the exception.
        if (qrBase64.isBlank()) {
            throw Exception("QR Code não retornado pelo servidor")
        }
        // Malformed base64 makes Base64.decode throw IllegalArgumentException; bytes that are not
        // an image make decodeByteArray return null, which becomes "QR Code inválido".
        val bytes = Base64.decode(qrBase64, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw Exception("QR Code inválido")
        // Decoding happens on the calling thread; only the finished bitmap is handed to the main
        // thread.
        mainHandler.post(QrCodeTask(this, p, bitmap, 11))
    }
}
