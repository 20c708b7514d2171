/*
 * Wraps content in MaterialTheme with one fixed light color scheme, so the system dark mode
 * setting does not change it.
 */
package at.dalnerex.fitness.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not set here, such as onSurfaceVariant, keep the lightColorScheme defaults.
 */
private val DalnerexColorScheme = lightColorScheme(
    primary = FirmenGruen,
    onPrimary = HintergrundWeiss,
    secondary = FirmenBlau,
    onSecondary = HintergrundWeiss,
    background = HintergrundWeiss,
    onBackground = TextDunkel,
    surface = HintergrundWeiss,
    onSurface = TextDunkel,
    error = FehlerRot
)

@Composable
fun FitnessTrackerTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DalnerexColorScheme,
        content = content
    )
}
