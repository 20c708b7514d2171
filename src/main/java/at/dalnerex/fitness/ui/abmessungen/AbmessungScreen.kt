/*
 * Builds a Compose screen for entering today's body measurements and showing earlier entries.
 * AbmessungScreen collects two flows from AbmessungViewModel. uiState picks between a spinner, an
 * error with a retry button, or a list of AbmessungKarte cards. gespeichert triggers a
 * confirmation snackbar. The form keeps its own text state, turns each field into a nullable
 * Double on save and passes an AbmessungRequest to viewModel.speichern. Once the snackbar ends,
 * gespeichertQuittieren resets the flag so the next save can show it again.
 */
package at.dalnerex.fitness.ui.abmessungen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import at.dalnerex.fitness.model.AbmessungEintrag
import at.dalnerex.fitness.model.AbmessungRequest

import java.time.LocalDate

// ─── Hauptscreen ──────────────────────────────────────────────────────────────

@Composable
fun AbmessungScreen(
    viewModel: AbmessungViewModel
) {
    // Collected as Compose state, so each new value from the view model recomposes the when block
    // below.
    val uiState by viewModel.uiState.collectAsState()

    val gespeichert by viewModel.gespeichert.collectAsState()
    // remember keeps one SnackbarHostState across recompositions; a fresh instance each time would
    // lose a snackbar that is already showing.
    val snackbarHostState = remember { SnackbarHostState() }

    // Bestätigung nach dem Speichern anzeigen, dann zurücksetzen (auch wenn der Tab vorher verlassen wird)
    LaunchedEffect(gespeichert) {
        if (gespeichert) {
            // gespeichert is the effect key, so resetting it to false restarts the effect, which
            // then does nothing because the check fails; if the flag stayed true, a later save
            // would not change the key and no snackbar would appear.
            try { snackbarHostState.showSnackbar("Abmessungen gespeichert") } finally { viewModel.gespeichertQuittieren() }
        }
    }

    // The Box layers the SnackbarHost over the column, so the snackbar sits at the bottom without
    // pushing the history down.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {

            // The form does not depend on uiState, so it stays usable while the history loads or
            // shows an error.
            AbmessungFormular(
                onSpeichern = { viewModel.speichern(it) },
                onNeuLaden = { viewModel.laden() }
            )

            Spacer(Modifier.height(16.dp))
            Text("Verlauf", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))

            // Binding uiState to a local val lets smart casts reach meldung and eintraege, which
            // is not possible on a delegated property.
            when (val state = uiState) {
                is AbmessungUiState.Laden -> Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator() }

                is AbmessungUiState.Fehler -> {
                    Text(state.meldung, color = MaterialTheme.colorScheme.error)
                    OutlinedButton(onClick = { viewModel.laden() }) { Text("Erneut laden") }
                }

                is AbmessungUiState.Erfolg -> {
                    if (state.eintraege.isEmpty()) {
                        Text(
                            "Noch keine Einträge",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    } else {
                        LazyColumn {
                            // No key is given, so each card is tied to its position in the list.
                            items(state.eintraege) { eintrag ->
                                AbmessungKarte(eintrag = eintrag)
                            }
                        }
                    }
                }
            }
        }
        SnackbarHost(snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter))
    }
}

// ─── Eingabeformular ──────────────────────────────────────────────────────────

@Composable
private fun AbmessungFormular(
    onSpeichern: (AbmessungRequest) -> Unit,
    onNeuLaden: () -> Unit
) {
    // The values are kept as raw strings so partial input such as "72," survives until saving;
    // remember keeps them across recompositions but not once the form leaves composition.
    var gewicht by remember { mutableStateOf("") }
    var koerperfett by remember { mutableStateOf("") }
    var brust by remember { mutableStateOf("") }
    var taille by remember { mutableStateOf("") }
    var huefte by remember { mutableStateOf("") }
    var oberarm by remember { mutableStateOf("") }
    var oberschenkel by remember { mutableStateOf("") }

    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp).verticalScroll(rememberScrollState())) {
            Text("Heutiger Eintrag", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))

            MassEingabe("Gewicht (kg)", gewicht) { gewicht = it }
            MassEingabe("Körperfett (%)", koerperfett) { koerperfett = it }
            MassEingabe("Brust (cm)", brust) { brust = it }
            MassEingabe("Taille (cm)", taille) { taille = it }
            MassEingabe("Hüfte (cm)", huefte) { huefte = it }
            MassEingabe("Oberarm (cm)", oberarm) { oberarm = it }
            MassEingabe("Oberschenkel (cm)", oberschenkel) { oberschenkel = it }

            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.Top) {
                Button(
                    onClick = {
                        val datum = LocalDate.now().toString()
                        onSpeichern(
                            AbmessungRequest(
                                datum = datum,
                                gewicht_kg = gewicht.replace(',', '.').toDoubleOrNull(),
                                koerperfett_proz = koerperfett.replace(',', '.').toDoubleOrNull(),
                                brust_cm = brust.replace(',', '.').toDoubleOrNull(),
                                taille_cm = taille.replace(',', '.').toDoubleOrNull(),
                                huefte_cm = huefte.replace(',', '.').toDoubleOrNull(),
                                oberarm_cm = oberarm.replace(',', '.').toDoubleOrNull(),
                                oberschenkel_cm = oberschenkel.replace(',', '.').toDoubleOrNull()
                            )
                        )
                    },
                    modifier = Modifier.weight(1f)
                ) { Text("Speichern") }

                // With weights 1, 0.1 and 1 summing to 2.1, the gap takes 0.1/2.1, about 4.8 % of
                // the row width.
                Spacer(Modifier.weight(0.1f))

                // Reloads only the history through laden and leaves the form fields untouched.
                OutlinedButton(onClick = onNeuLaden, modifier = Modifier.weight(1f)) {
                    Text("Neu laden")
                }
            }
        }
    }
}

@Composable
private fun MassEingabe(label: String, wert: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = wert,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true
    )
    Spacer(Modifier.height(4.dp))
}

// ─── Verlaufskarte ────────────────────────────────────────────────────────────

@Composable
internal fun AbmessungKarte(eintrag: AbmessungEintrag) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.padding(10.dp)) {
            // The date is shown exactly as the string stored in the entry.
            Text(eintrag.datum, style = MaterialTheme.typography.labelMedium)
            // Only non-null measurements get a line. For example, an entry holding only a weight
            // of 80.0 shows "Gewicht: 80.0 kg", because a Double prints with its decimal part.
            val felder = buildList {
                eintrag.gewicht_kg?.let { add("Gewicht: $it kg") }
                eintrag.koerperfett_proz?.let { add("Körperfett: $it %") }
                eintrag.brust_cm?.let { add("Brust: $it cm") }
                eintrag.taille_cm?.let { add("Taille: $it cm") }
                eintrag.huefte_cm?.let { add("Hüfte: $it cm") }
                eintrag.oberarm_cm?.let { add("Oberarm: $it cm") }
                eintrag.oberschenkel_cm?.let { add("Oberschenkel: $it cm") }
            }
            // When every measurement is null, the card shows only the date.
            felder.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
    }
}
