package at.dalnerex.fitness.data

import at.dalnerex.fitness.model.LoginRequest

class AuthRepository(private val tokenStore: TokenStore) {

    /**
     * Logs in on a client without token; a refused login (error status or no body) fails with
     * the HTTP code. On success the token is stored, so TokenStore.tokenFlow emits it.
     */
    suspend fun login(email: String, password: String): Result<Unit> = runCatching {
        // A 401 here is a refused login, not the end of a session, so nothing is logged out.
        val response = ApiClient.create(null) {}.login(LoginRequest(email, password))
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            throw Exception("Anmeldung fehlgeschlagen (Fehler ${response.code()})")
        }
        tokenStore.speichern(body.access_token)
    }

    suspend fun logout() {
        tokenStore.loeschen()
    }
}
