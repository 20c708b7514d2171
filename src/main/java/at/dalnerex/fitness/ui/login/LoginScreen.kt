/*
 * Renders a login form driven by LoginViewModel.uiState. The typed email and password stay local,
 * and Anmelden passes them to viewModel.login. The lower area switches between the button, a
 * spinner during Laden and an error line for Fehler. Reaching Erfolg calls onLoginErfolgreich
 * through a LaunchedEffect.
 */
package at.dalnerex.fitness.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

@Composable
fun LoginScreen(viewModel: LoginViewModel, onLoginErfolgreich: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    // Field contents go to viewModel.login exactly as typed, with no trimming in this screen.
    var email by remember { mutableStateOf("") }
    var passwort by remember { mutableStateOf("") }

    // Keyed on uiState, so the callback runs when the state changes to Erfolg, not on every
    // recomposition. The same Erfolg object arriving twice in a row does not run it again.
    LaunchedEffect(uiState) {
        if (uiState is LoginUiState.Erfolg) onLoginErfolgreich()
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Fitness Tracker", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = email, onValueChange = { email = it },
            modifier = Modifier.fillMaxWidth(), label = { Text("E-Mail") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true,
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = passwort, onValueChange = { passwort = it },
            modifier = Modifier.fillMaxWidth(), label = { Text("Passwort") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
        )
        Spacer(Modifier.height(16.dp))
        // Copied into a local val so the smart casts to Fehler and Laden below work on a delegated
        // property.
        val state = uiState
        // Fehler shows its message above the button, which stays usable for another attempt.
        if (state is LoginUiState.Fehler) {
            Text(state.meldung, color = MaterialTheme.colorScheme.error)
            Spacer(Modifier.height(8.dp))
        }
        // Hiding the button while Laden stops this screen from starting a second login until the
        // first one answers.
        if (state is LoginUiState.Laden) {
            CircularProgressIndicator()
        } else {
            Button(
                onClick = { viewModel.login(email, passwort) },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Anmelden") }
        }
    }
}
