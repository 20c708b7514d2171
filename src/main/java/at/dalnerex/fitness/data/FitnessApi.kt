/*
 * Declares the Retrofit contract for the fitness backend, covering login, strength sets,
 * nutrition, measurements, sleep and exercise templates. Every method is a suspend function
 * returning Response<T>, so HTTP error statuses do not throw here. Callers must check
 * isSuccessful, code() or a null body themselves. Paths have no leading slash, so they resolve
 * relative to the configured base URL.
 */
package at.dalnerex.fitness.data

import at.dalnerex.fitness.model.AbmessungEintrag
import at.dalnerex.fitness.model.AbmessungRequest
import at.dalnerex.fitness.model.ErnaehrungPosition
import at.dalnerex.fitness.model.ErnaehrungPositionRequest
import at.dalnerex.fitness.model.ErnaehrungTag
import at.dalnerex.fitness.model.KtSatz
import at.dalnerex.fitness.model.KtSatzRequest
import at.dalnerex.fitness.model.KtVorlage
import at.dalnerex.fitness.model.LoginRequest
import at.dalnerex.fitness.model.LoginResponse
import at.dalnerex.fitness.model.SchlafEintrag
import at.dalnerex.fitness.model.SchlafRequest
import at.dalnerex.fitness.model.SchnellEingabeRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FitnessApi {

    @POST("api/v1/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    /**
     * Shares its path with the POST below; the HTTP method alone selects between listing and
     * creating.
     */
    @GET("api/v1/krafttraining")
    suspend fun getKrafttraining(): Response<List<KtSatz>>

    @POST("api/v1/krafttraining")
    suspend fun postKrafttraining(@Body request: KtSatzRequest): Response<KtSatz>

    @GET("api/v1/ernaehrung/tag")
    suspend fun getErnaehrungTag(@Query("datum") datum: String): Response<ErnaehrungTag>

    @GET("api/v1/ernaehrung")
    suspend fun getErnaehrung(@Query("limit") limit: Int = 50): Response<List<ErnaehrungPosition>>

    @POST("api/v1/ernaehrung")
    suspend fun postErnaehrung(@Body request: ErnaehrungPositionRequest): Response<ErnaehrungPosition>

    @POST("api/v1/ernaehrung/schnell")
    suspend fun postSchnellEingabe(@Body request: SchnellEingabeRequest): Response<Unit>

    @GET("api/v1/abmessungen")
    suspend fun getAbmessungen(): Response<List<AbmessungEintrag>>

    @POST("api/v1/abmessungen")
    suspend fun postAbmessung(@Body request: AbmessungRequest): Response<AbmessungEintrag>

    @GET("api/v1/schlaf")
    suspend fun getSchlaf(): Response<List<SchlafEintrag>>

    @POST("api/v1/schlaf")
    suspend fun postSchlaf(@Body request: SchlafRequest): Response<SchlafEintrag>

    /** Übungsvorlagen vom Server */
    @GET("api/v1/kt_vorlagen")
    suspend fun getVorlagen(): Response<List<KtVorlage>>
}
