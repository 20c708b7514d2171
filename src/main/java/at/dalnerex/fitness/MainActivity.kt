/*
 * Starts the app by building one TokenStore and an AuthRepository around it. Both go to
 * AppNavigation inside the theme, so every screen reads the same token source.
 */
package at.dalnerex.fitness

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import at.dalnerex.fitness.data.AuthRepository
import at.dalnerex.fitness.data.TokenStore
import at.dalnerex.fitness.ui.AppNavigation
import at.dalnerex.fitness.ui.theme.FitnessTrackerTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new instance is made on each onCreate, but the DataStore behind it exists once per
        // process.
        val tokenStore = TokenStore(applicationContext)
        val authRepository = AuthRepository(tokenStore)
        setContent {
            FitnessTrackerTheme {
                AppNavigation(tokenStore, authRepository)
            }
        }
    }
}
