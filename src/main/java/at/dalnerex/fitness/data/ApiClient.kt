package at.dalnerex.fitness.data

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit clients. Each client sends the token as "Authorization: Bearer <token>" and
 * calls onUnauthorized whenever a response has status 401.
 */
object ApiClient {

    /**
     * Server address; must end with a slash (see FitnessApi). Change it before a client is made.
     */
    var baseUrl: String = "http://localhost:8000/"

    fun create(token: String?, onUnauthorized: () -> Unit): FitnessApi =
        retrofit(token, onUnauthorized).create(FitnessApi::class.java)

    fun createThermo(token: String?, onUnauthorized: () -> Unit): ThermoApi =
        retrofit(token, onUnauthorized).create(ThermoApi::class.java)

    private fun retrofit(token: String?, onUnauthorized: () -> Unit): Retrofit {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                if (!token.isNullOrBlank()) request.header("Authorization", "Bearer $token")
                val response = chain.proceed(request.build())
                if (response.code == 401) onUnauthorized()
                response
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
