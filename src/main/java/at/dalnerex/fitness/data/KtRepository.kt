/*
 * Exposes strength-training sets and exercise templates from FitnessApi as Result values. The list
 * loads check the HTTP status first, while saving relies on a non-null body.
 */
package at.dalnerex.fitness.data

import at.dalnerex.fitness.model.KtSatz
import at.dalnerex.fitness.model.KtSatzRequest
import at.dalnerex.fitness.model.KtVorlage

class KtRepository(private val api: FitnessApi) {

    suspend fun getSaetze(): Result<List<KtSatz>> = runCatching {
        val response = api.getKrafttraining()
        if (!response.isSuccessful) throw Exception("Fehler ${response.code()}")
        // A successful response with an empty body yields an empty list, not a failure.
        response.body() ?: emptyList()
    }

    suspend fun saveSatz(request: KtSatzRequest): Result<KtSatz> = runCatching {
        val response = api.postKrafttraining(request)
        // A non-2xx response has a null body, so it fails with this message rather than a status
        // code.
        response.body() ?: throw Exception("Kein Body erhalten")
    }

    /** Vorlagen vom Server abrufen */
    suspend fun getVorlagen(): Result<List<KtVorlage>> = runCatching {
        val response = api.getVorlagen()
        // A failure message carries only the status, for example "Fehler 404".
        if (!response.isSuccessful) throw Exception("Fehler ${response.code()}")
        response.body() ?: emptyList()
    }
}
