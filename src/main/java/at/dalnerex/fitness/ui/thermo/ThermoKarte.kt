/*
 * Renders one thermo entry as a full-width card with a heading of type name and date, then the
 * duration, which is always shown. Time, temperature and note appear only when the entry has them.
 */
package at.dalnerex.fitness.ui.thermo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import at.dalnerex.fitness.model.ThermoEintrag
import at.dalnerex.fitness.ui.FitnessColors

/**
 * Card display for one thermo entry.
 */
@Composable
fun ThermoKarte(
    eintrag: ThermoEintrag,
    artName: String
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(
            modifier = Modifier.padding(10.dp)
        ) {
            // The caller supplies artName; the card only shows it next to the entry's date.
            Text(
                text = "$artName — ${eintrag.datum}",
                color = FitnessColors.DalnerexGruen,
                style = MaterialTheme.typography.labelMedium
            )
            // A null field is skipped entirely rather than shown as an empty row, so card height
            // varies from entry to entry.
            eintrag.uhrzeit?.let {
                Text(text = "Uhrzeit: $it")
            }
            Text(text = "Dauer: ${eintrag.dauer_min} min")
            eintrag.temperatur_c?.let {
                // Formats to one decimal using the default locale, so 85.46 becomes "85.5", and
                // the separator may be a comma.
                Text(text = "Temperatur: ${String.format("%.1f", it)} °C")
            }
            eintrag.notiz?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
