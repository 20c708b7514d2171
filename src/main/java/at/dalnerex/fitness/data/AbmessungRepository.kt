/*
 * Fetches and saves body measurements through FitnessApi, wrapping each call in Result so that
 * thrown errors and refused responses become failures.
 */
package at.dalnerex.fitness.data

import at.dalnerex.fitness.model.AbmessungEintrag
import at.dalnerex.fitness.model.AbmessungRequest

class AbmessungRepository(private val api: FitnessApi) {

    suspend fun getVerlauf(): Result<List<AbmessungEintrag>> = runCatching {
        val resp = api.getAbmessungen()
        if (!resp.isSuccessful) throw Exception("Fehler ${resp.code()}")
        // A successful response without a body gives an empty list, not a failure.
        resp.body().orEmpty()
    }

    suspend fun saveEintrag(request: AbmessungRequest): Result<AbmessungEintrag> = runCatching {
        api.postAbmessung(request).body() ?: throw Exception("Abmessung konnte nicht gespeichert werden")
    }
}
