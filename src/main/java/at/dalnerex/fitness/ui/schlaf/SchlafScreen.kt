/*
 * Compose screen for entering sleep data and showing past entries. SchlafScreen collects the view
 * model's uiState and shows a spinner, an error with a retry button that calls laden(), or a list
 * of cards. SchlafFormular keeps its own field values in remembered state, checks the date's shape
 * on save and hands a SchlafRequest to viewModel.speichern. Blank fields become null, and a rating
 * of 0 is sent as null. SterneAuswahl sets the rating, and SchlafKarte renders one saved entry.
 */
package at.dalnerex.fitness.ui.schlaf

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import at.dalnerex.fitness.model.SchlafEintrag
import at.dalnerex.fitness.model.SchlafRequest
import java.time.LocalDate

@Composable
fun SchlafScreen(viewModel: SchlafViewModel) {
    // collectAsState subscribes to the StateFlow, so every new state from the view model
    // recomposes this screen.
    val uiState by viewModel.uiState.collectAsState()

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        SchlafFormular(onSpeichern = { viewModel.speichern(it) })
        Spacer(Modifier.height(16.dp))
        Text("Verlauf", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))

        // Binding uiState to a local val lets the branches smart-cast it, because a delegated
        // property cannot be smart-cast directly.
        when (val state = uiState) {
            is SchlafUiState.Laden -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            is SchlafUiState.Fehler -> {
                Text(state.meldung, color = MaterialTheme.colorScheme.error)
                // Retrying reloads through the view model; the screen keeps no copy of the list.
                OutlinedButton(onClick = { viewModel.laden() }) { Text("Erneut laden") }
            }
            is SchlafUiState.Erfolg -> {
                // An Erfolg state with an empty list shows a placeholder instead of an empty
                // LazyColumn.
                if (state.eintraege.isEmpty()) {
                    Text("Noch keine Einträge", color = MaterialTheme.colorScheme.onSurfaceVariant)
                } else {
                    LazyColumn {
                        // Items are emitted by index, and each card reads its entry from the same
                        // list snapshot held in state.
                        items(state.eintraege.size) { i ->
                            SchlafKarte(state.eintraege[i])
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun SchlafFormular(onSpeichern: (SchlafRequest) -> Unit) {
    // LocalDate.toString yields the ISO yyyy-MM-dd form, so the default value already passes
    // DATUM_REGEX.
    var datum           by remember { mutableStateOf(LocalDate.now().toString()) }
    var eingeschlafen   by remember { mutableStateOf("") }
    var aufgewacht      by remember { mutableStateOf("") }
    // Zero stands for "no rating chosen"; the save handler maps it to null, and SterneAuswahl only
    // ever sets 1 to 5.
    var qualitaet       by remember { mutableIntStateOf(0) }
    var notiz           by remember { mutableStateOf("") }
    // A non-null message puts the date field into error state and is shown as its supporting text.
    var datumFehler     by remember { mutableStateOf<String?>(null) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("Schlaf erfassen", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))

            // Any edit to the date clears the error, so the message disappears as soon as the user
            // starts correcting the value.
            OutlinedTextField(
                value = datum, onValueChange = { datum = it; datumFehler = null },
                modifier = Modifier.fillMaxWidth(), label = { Text("Datum (JJJJ-MM-TT)") },
                isError = datumFehler != null,
                supportingText = datumFehler?.let { { Text(it) } },
                singleLine = true,
            )
            Spacer(Modifier.height(6.dp))

            // Time fields are sent as typed, without format checking; only a blank value is turned
            // into null.
            OutlinedTextField(
                value = eingeschlafen, onValueChange = { eingeschlafen = it },
                modifier = Modifier.fillMaxWidth(), label = { Text("Eingeschlafen um (HH:MM)") },
                singleLine = true,
            )
            Spacer(Modifier.height(6.dp))

            OutlinedTextField(
                value = aufgewacht, onValueChange = { aufgewacht = it },
                modifier = Modifier.fillMaxWidth(), label = { Text("Aufgewacht um (HH:MM)") },
                singleLine = true,
            )
            Spacer(Modifier.height(8.dp))

            Text("Qualität:", style = MaterialTheme.typography.labelMedium)
            SterneAuswahl(ausgewaehlt = qualitaet, onAuswahl = { qualitaet = it })

            Spacer(Modifier.height(6.dp))
            OutlinedTextField(
                value = notiz, onValueChange = { notiz = it },
                modifier = Modifier.fillMaxWidth(), label = { Text("Notiz") },
                maxLines = 3,
            )
            Spacer(Modifier.height(8.dp))

            // Only the date is validated before saving. The form keeps its values after a
            // successful save, because nothing resets the remembered state.
            Button(
                onClick = {
                    if (!DATUM_REGEX.matches(datum.trim())) {
                        datumFehler = "Datum muss im Format JJJJ-MM-TT sein"
                        // Leaves only the onClick lambda, so onSpeichern is not called while the
                        // date is malformed.
                        return@Button
                    }
                    onSpeichern(SchlafRequest(
                        datum            = datum.trim(),
                        eingeschlafen_um = eingeschlafen.ifBlank { null },
                        aufgewacht_um    = aufgewacht.ifBlank { null },
                        qualitaet_1_5    = if (qualitaet > 0) qualitaet else null,
                        notiz            = notiz.ifBlank { null },
                    ))
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Speichern") }
        }
    }
}

@Composable
private fun SterneAuswahl(ausgewaehlt: Int, onAuswahl: (Int) -> Unit) {
    Row {
        // Each star button sets the rating to its own number. Tapping the star that is already
        // selected sets the same value again, so the widget cannot return to 0.
        for (stern in 1..5) {
            IconButton(onClick = { onAuswahl(stern) }) {
                Icon(
                    imageVector = if (stern <= ausgewaehlt) Icons.Filled.Star else Icons.Outlined.StarBorder,
                    contentDescription = "$stern Sterne",
                    tint = if (stern <= ausgewaehlt)
                        MaterialTheme.colorScheme.primary
                    else
                        MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
private fun SchlafKarte(eintrag: SchlafEintrag) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.padding(10.dp)) {
            // Optional fields are shown only when present, so a card for a null value has no line
            // for it.
            Text(eintrag.datum, style = MaterialTheme.typography.labelMedium)
            eintrag.eingeschlafen_um?.let { Text("Eingeschlafen: $it") }
            eintrag.aufgewacht_um?.let   { Text("Aufgewacht: $it") }
            // Builds a five-symbol bar from the rating. For example, 4 gives four filled stars
            // followed by one empty star.
            eintrag.qualitaet_1_5?.let   { Text("Qualität: " + "★".repeat(it) + "☆".repeat(5 - it)) }
            eintrag.notiz?.let           { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/**
 * The regex is anchored, so it requires exactly four digits, a hyphen, two digits, a hyphen and
 * two digits. It checks only the digit layout; the value is not parsed as a calendar date, and
 * surrounding spaces are trimmed before matching.
 */
private val DATUM_REGEX = Regex("^\\d{4}-\\d{2}-\\d{2}$")
