package at.dalnerex.fitness.model

/**
 * access_token is sent back as "Authorization: Bearer <access_token>" on every later call.
 */
data class LoginResponse(
    val access_token: String,
    val token_type: String? = null
)
