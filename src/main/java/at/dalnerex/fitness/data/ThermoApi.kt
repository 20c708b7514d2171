/*
 * Declares Retrofit suspend endpoints for thermo entries and thermo kinds, and every call returns
 * the raw Response, so callers check isSuccessful and a possibly null body themselves. Entries are
 * created from a request type and changed with PATCH and an update type, while kinds travel as
 * whole ThermoArt objects.
 */
package at.dalnerex.fitness.data

import at.dalnerex.fitness.model.ThermoArt
import at.dalnerex.fitness.model.ThermoEintrag
import at.dalnerex.fitness.model.ThermoEintragRequest
import at.dalnerex.fitness.model.ThermoEintragUpdate
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ThermoApi {

    /**
     * Paths lack a leading slash, so they resolve below the base URL's path. Callers omitting
     * limit send VERLAUF_LIMIT.
     */
    @GET("api/v1/thermo")
    suspend fun getEintraege(@Query("limit") limit: Int = VERLAUF_LIMIT): Response<List<ThermoEintrag>>

    @POST("api/v1/thermo")
    suspend fun postEintrag(@Body request: ThermoEintragRequest): Response<ThermoEintrag>

    @PATCH("api/v1/thermo/{id}")
    suspend fun patchEintrag(@Path("id") id: Int, @Body update: ThermoEintragUpdate): Response<ThermoEintrag>

    /**
     * Unit response: only the status code shows whether deletion worked.
     */
    @DELETE("api/v1/thermo/{id}")
    suspend fun deleteEintrag(@Path("id") id: Int): Response<Unit>

    @GET("api/v1/thermo_arten")
    suspend fun getArten(): Response<List<ThermoArt>>

    @POST("api/v1/thermo_arten")
    suspend fun postArt(@Body art: ThermoArt): Response<ThermoArt>

    /**
     * PUT takes the id from the path and the new contents from the body.
     */
    @PUT("api/v1/thermo_arten/{id}")
    suspend fun putArt(@Path("id") id: Int, @Body art: ThermoArt): Response<ThermoArt>

    @DELETE("api/v1/thermo_arten/{id}")
    suspend fun deleteArt(@Path("id") id: Int): Response<Unit>
}
