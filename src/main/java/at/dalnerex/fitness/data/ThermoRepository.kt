/*
 * Wraps each ThermoApi call in a Result, so HTTP errors and thrown exceptions reach callers as
 * failures instead of propagating. Every method makes exactly one API call and turns a
 * non-successful status into an exception whose message carries the status code. A missing body
 * means an empty list for the two list reads, but a failure for create and update calls.
 */
package at.dalnerex.fitness.data

import at.dalnerex.fitness.model.ThermoArt
import at.dalnerex.fitness.model.ThermoEintrag
import at.dalnerex.fitness.model.ThermoEintragRequest
import at.dalnerex.fitness.model.ThermoEintragUpdate

/**
 * Default row count that getEintraege passes to the API when the caller gives no limit.
 */
const val VERLAUF_LIMIT = 30

class ThermoRepository(private val api: ThermoApi) {

    /**
     * A successful response with no body yields an empty list, not a failure, so callers cannot
     * tell it apart from zero entries.
     */
    suspend fun getArten(): Result<List<ThermoArt>> = runCatching {
        val response = api.getArten()
        if (!response.isSuccessful) throw Exception("Fehler ${response.code()}")
        response.body() ?: emptyList()
    }

    suspend fun postArt(art: ThermoArt): Result<ThermoArt> = runCatching {
        val response = api.postArt(art)
        if (!response.isSuccessful) throw Exception("HTTP ${response.code()}: Art konnte nicht angelegt werden")
        response.body() ?: throw Exception("Leere Antwort beim Anlegen der Art")
    }

    suspend fun putArt(id: Int, art: ThermoArt): Result<ThermoArt> = runCatching {
        val response = api.putArt(id, art)
        if (!response.isSuccessful) throw Exception("HTTP ${response.code()}: Art konnte nicht aktualisiert werden")
        response.body() ?: throw Exception("Leere Antwort beim Aktualisieren der Art")
    }

    /**
     * Only the status is checked and any response body is ignored; success yields Unit.
     */
    suspend fun deleteArt(id: Int): Result<Unit> = runCatching {
        val response = api.deleteArt(id)
        if (!response.isSuccessful) throw Exception("HTTP ${response.code()}: Löschen fehlgeschlagen")
    }

    /**
     * The limit is forwarded unchanged, so zero or negative values are left to the server.
     */
    suspend fun getEintraege(limit: Int = VERLAUF_LIMIT): Result<List<ThermoEintrag>> = runCatching {
        val response = api.getEintraege(limit)
        if (!response.isSuccessful) throw Exception("Fehler ${response.code()}")
        response.body() ?: emptyList()
    }

    suspend fun saveEintrag(request: ThermoEintragRequest): Result<ThermoEintrag> = runCatching {
        val response = api.postEintrag(request)
        if (!response.isSuccessful) throw Exception("HTTP ${response.code()}: Eintrag konnte nicht gespeichert werden")
        response.body() ?: throw Exception("Leere Antwort beim Speichern des Eintrags")
    }

    /**
     * Sends a PATCH-style partial update and expects the updated entry back.
     */
    suspend fun updateEintrag(id: Int, update: ThermoEintragUpdate): Result<ThermoEintrag> = runCatching {
        val response = api.patchEintrag(id, update)
        if (!response.isSuccessful) throw Exception("HTTP ${response.code()}: Eintrag konnte nicht aktualisiert werden")
        response.body() ?: throw Exception("Leere Antwort beim Aktualisieren des Eintrags")
    }

    suspend fun deleteEintrag(id: Int): Result<Unit> = runCatching {
        val response = api.deleteEintrag(id)
        if (!response.isSuccessful) throw Exception("HTTP ${response.code()}: Löschen fehlgeschlagen")
    }
}
