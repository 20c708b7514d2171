/*
 * Turns FitnessApi sleep calls into Result values, so HTTP and network failures reach callers as
 * failures instead of thrown exceptions.
 */
package at.dalnerex.fitness.data

import at.dalnerex.fitness.model.SchlafEintrag
import at.dalnerex.fitness.model.SchlafRequest

class SchlafRepository(private val api: FitnessApi) {

    suspend fun getVerlauf(): Result<List<SchlafEintrag>> = runCatching {
        val resp = api.getSchlaf()
        if (!resp.isSuccessful) throw Exception("Fehler ${resp.code()}")
        // A successful reply with no body yields an empty list.
        resp.body().orEmpty()
    }

    suspend fun saveEintrag(request: SchlafRequest): Result<SchlafEintrag> = runCatching {
        api.postSchlaf(request).body() ?: throw Exception("Schlaf-Eintrag konnte nicht gespeichert werden")
    }
}
