/*
 * Renders a card form for logging a thermo session: a type picker fed by arten, text fields for
 * date, time, duration, temperature and note, and a save button. All input lives in remembered
 * Compose state. Each field clears its own error message as soon as it is edited. The button
 * checks every field in one pass, so several errors can show at once. Only when all checks pass is
 * a ThermoEintragRequest built and handed to onSpeichern, and the form keeps its values
 * afterwards.
 */
package at.dalnerex.fitness.ui.thermo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import at.dalnerex.fitness.model.ThermoArt
import at.dalnerex.fitness.model.ThermoEintragRequest
import at.dalnerex.fitness.ui.FitnessColors
import java.time.LocalDate

/**
 * This checks only the shape of the date: four, two and two digits joined by hyphens, so
 * 2024-05-01 matches and 2024-5-1 does not.
 */
private val DATUM_REGEX = Regex("""^\d{4}-\d{2}-\d{2}$""")
/**
 * The time must be exactly two digits, a colon and two digits, so 08:30 matches and 8:30 does not.
 */
private val UHRZEIT_REGEX = Regex("""^\d{2}:\d{2}$""")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThermoFormular(
    arten: List<ThermoArt>,
    onSpeichern: (ThermoEintragRequest) -> Unit
) {
    // The list is re-sorted only when arten changes. sortedBy is stable, so types with equal
    // sort_order keep their incoming order.
    val sortierteArten = remember(arten) { arten.sortedBy { it.sort_order } }

    // Prefers the first type flagged ist_standard in sorted order, otherwise the first type at
    // all. It is null when arten is empty, which leaves the picker blank and makes saving
    // impossible.
    val standardArt = remember(sortierteArten) {
        sortierteArten.firstOrNull { it.ist_standard } ?: sortierteArten.firstOrNull()
    }

    // Keyed on standardArt, so a new default coming from a changed list replaces whatever the user
    // had picked before.
    var ausgewaehlt by remember(standardArt) { mutableStateOf(standardArt) }
    var dropdownOffen by remember { mutableStateOf(false) }

    // LocalDate.toString produces ISO yyyy-MM-dd, so the prefilled date already passes
    // DATUM_REGEX.
    var datum by remember { mutableStateOf(LocalDate.now().toString()) }
    var uhrzeit by remember { mutableStateOf("") }
    var dauerMin by remember { mutableStateOf("") }
    var temperatur by remember { mutableStateOf("") }
    var notiz by remember { mutableStateOf("") }

    // A null error means the field is shown as valid. The save handler sets these, and the
    // matching onValueChange resets them on the next edit.
    var datumFehler by remember { mutableStateOf<String?>(null) }
    var uhrzeitFehler by remember { mutableStateOf<String?>(null) }
    var dauerFehler by remember { mutableStateOf<String?>(null) }
    var temperaturFehler by remember { mutableStateOf<String?>(null) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("Thermo erfassen", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))

            ExposedDropdownMenuBox(
                expanded = dropdownOffen,
                // toggles the current state instead of using the passed value
                onExpandedChange = { dropdownOffen = !dropdownOffen }
            ) {
                // The field is read-only with a no-op change handler, so its text changes only
                // through the menu items. menuAnchor ties the menu's position to this field.
                OutlinedTextField(
                    value = ausgewaehlt?.name ?: "",
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("Art") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = dropdownOffen) },
                    modifier = Modifier.menuAnchor().fillMaxWidth()
                )
                ExposedDropdownMenu(
                    expanded = dropdownOffen,
                    onDismissRequest = { dropdownOffen = false }
                ) {
                    // There is one item per sorted type. Choosing one stores it as the selection
                    // and closes the menu.
                    sortierteArten.forEach { art ->
                        DropdownMenuItem(
                            text = { Text(art.name) },
                            onClick = {
                                ausgewaehlt = art
                                dropdownOffen = false
                            }
                        )
                    }
                }
            }
            Spacer(Modifier.height(6.dp))

            OutlinedTextField(
                value = datum,
                onValueChange = { datum = it; datumFehler = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Datum (YYYY-MM-DD)") },
                supportingText = datumFehler?.let { { Text(it, color = MaterialTheme.colorScheme.error) } },
                isError = datumFehler != null,
                singleLine = true
            )
            Spacer(Modifier.height(6.dp))

            OutlinedTextField(
                value = uhrzeit,
                onValueChange = { uhrzeit = it; uhrzeitFehler = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Uhrzeit (HH:MM, optional)") },
                supportingText = uhrzeitFehler?.let { { Text(it, color = MaterialTheme.colorScheme.error) } },
                isError = uhrzeitFehler != null,
                singleLine = true
            )
            Spacer(Modifier.height(6.dp))

            OutlinedTextField(
                value = dauerMin,
                onValueChange = { dauerMin = it; dauerFehler = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Dauer in Minuten") },
                supportingText = dauerFehler?.let { { Text(it, color = MaterialTheme.colorScheme.error) } },
                isError = dauerFehler != null,
                singleLine = true
            )
            Spacer(Modifier.height(6.dp))

            OutlinedTextField(
                value = temperatur,
                onValueChange = { temperatur = it; temperaturFehler = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Temperatur (°C, optional)") },
                supportingText = temperaturFehler?.let { { Text(it, color = MaterialTheme.colorScheme.error) } },
                isError = temperaturFehler != null,
                singleLine = true
            )
            Spacer(Modifier.height(6.dp))

            OutlinedTextField(
                value = notiz,
                onValueChange = { notiz = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Notiz (optional)") },
                singleLine = false,
                maxLines = 3
            )
            Spacer(Modifier.height(8.dp))

            Button(
                onClick = {
                    val artId = ausgewaehlt?.id
                    var fehler = false

                    if (!DATUM_REGEX.matches(datum.trim())) {
                        // The date is trimmed before matching, and the same trimmed text is sent,
                        // so surrounding spaces are accepted.
                        datumFehler = "Format: YYYY-MM-DD"
                        fehler = true
                    }
                    uhrzeit.ifBlank { null }?.let {
                        // A blank time counts as absent and is skipped. A non-blank time is
                        // matched untrimmed, so " 08:30" is rejected.
                        if (!UHRZEIT_REGEX.matches(it)) {
                            uhrzeitFehler = "Format: HH:MM"
                            fehler = true
                        }
                    }
                    val dauerInt = dauerMin.trim().toIntOrNull()
                    if (dauerInt == null || dauerInt <= 0) {
                        // This rejects non-integers and values of zero or less. For example, "45"
                        // gives 45, while "0", "-5" and "1.5" all end up here.
                        dauerFehler = "Gültige Minutenanzahl eingeben"
                        fehler = true
                    }
                    val tempDouble = temperatur.ifBlank { null }?.toDoubleOrNull()
                    if (temperatur.isNotBlank() && tempDouble == null) {
                        temperaturFehler = "Gültige Zahl eingeben"
                        fehler = true
                    }
                    if (artId == null) fehler = true

                    if (!fehler && artId != null && dauerInt != null) {
                        // artId and dauerInt are checked for null again besides fehler so they
                        // smart-cast to non-null for the request. A null artId sets fehler but
                        // shows no error text. The time and note become null when blank, and the
                        // time is otherwise sent as typed.
                        onSpeichern(
                            ThermoEintragRequest(
                                art_id = artId,
                                datum = datum.trim(),
                                uhrzeit = uhrzeit.ifBlank { null },
                                dauer_min = dauerInt,
                                temperatur_c = tempDouble,
                                notiz = notiz.ifBlank { null }
                            )
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = FitnessColors.DalnerexGruen)
            ) {
                Text("Speichern")
            }
        }
    }
}
