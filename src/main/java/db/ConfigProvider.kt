package db

import android.content.Context
import com.pribenia.flix.ClientDatabaseHelper

/**
 * The app's config store: the client row of user.db (mac, dns, username, password, vencimento,
 * nome_cliente, whatsapp), opened once for the process.
 */
object ConfigProvider {
    @JvmStatic
    fun getUserDatabase(context: Context): ClientDatabaseHelper = ClientDatabaseHelper.Companion.userDatabase(context)
}
