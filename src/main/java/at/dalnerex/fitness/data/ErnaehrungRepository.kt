/*
 * Wraps the nutrition endpoints of FitnessApi so each call returns a Result. runCatching turns
 * thrown network errors and missing bodies into failures. Quick entry is the only method that
 * checks the HTTP status instead of reading a body.
 */
package at.dalnerex.fitness.data

import at.dalnerex.fitness.model.ErnaehrungPosition
import at.dalnerex.fitness.model.ErnaehrungPositionRequest
import at.dalnerex.fitness.model.ErnaehrungTag
import at.dalnerex.fitness.model.SchnellEingabeRequest

class ErnaehrungRepository(private val api: FitnessApi) {

    suspend fun getTagesUebersicht(datum: String): Result<ErnaehrungTag> = runCatching {
        val response = api.getErnaehrungTag(datum)
        // Retrofit's body() is null for non-2xx responses, so an HTTP error also ends up here as a
        // failure naming the requested date.
        response.body() ?: throw Exception("Kein Body für Datum $datum")
    }

    suspend fun addPosition(request: ErnaehrungPositionRequest): Result<ErnaehrungPosition> = runCatching {
        val response = api.postErnaehrung(request)
        // A rejected POST has no parsed body and therefore fails here.
        response.body() ?: throw Exception("Position konnte nicht gespeichert werden")
    }

    /**
     * Sendet Freitext an POST /api/v1/ernaehrung/schnell.
     */
    suspend fun schnellEingabe(datum: String, mahlzeit: String, text: String): Result<Unit> = runCatching {
        val response = api.postSchnellEingabe(SchnellEingabeRequest(datum, mahlzeit, text))
        // 202 Accepted gilt ebenfalls als Erfolg
        if (!response.isSuccessful && response.code() != 202) {
            // The response body is never read; for example, a 500 fails with "Schnelleingabe
            // fehlgeschlagen: 500".
            throw Exception("Schnelleingabe fehlgeschlagen: ${response.code()}")
        }
    }
}
