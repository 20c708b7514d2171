package at.dalnerex.fitness.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// One DataStore per process, as DataStore requires for a file.
private val Context.authDataStore by preferencesDataStore(name = "auth")

private val TOKEN_KEY = stringPreferencesKey("token")

/**
 * Keeps the login token across app starts.
 */
class TokenStore(context: Context) {

    private val dataStore = context.applicationContext.authDataStore

    /** The stored token, or null when none is stored. */
    val tokenFlow: Flow<String?> = dataStore.data.map { it[TOKEN_KEY] }

    suspend fun speichern(token: String) {
        dataStore.edit { it[TOKEN_KEY] = token }
    }

    suspend fun loeschen() {
        dataStore.edit { it.remove(TOKEN_KEY) }
    }
}
