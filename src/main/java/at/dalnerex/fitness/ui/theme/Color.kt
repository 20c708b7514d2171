/*
 * Fixed ARGB colors, all fully opaque; the app theme maps some of them onto Material color roles.
 */
package at.dalnerex.fitness.ui.theme

import androidx.compose.ui.graphics.Color

val HintergrundWeiss = Color(0xFFFFFFFF)
val FirmenGruen = Color(0xFF79A342)
val FirmenBlau = Color(0xFF3CA3CB)
val TextDunkel = Color(0xFF1A1A1A)
val TextGrau = Color(0xFF6B7280)
val HintergrundHellgrau = Color(0xFFF5F5F5)
val FehlerRot = Color(0xFFD32F2F)
