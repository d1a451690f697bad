/*
 * A full-screen page with the action bar hidden and a green status bar. Tapping the network error
 * view starts SplashActivity and finishes this page, so Back does not return to it.
 */
package tz.co.smartcodes.mpaper.activities.common.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.SplashActivity
import tz.co.smartcodes.mpaper.databinding.ActivityConnectivityBinding

class Connectivity : AppCompatActivity() {
    private lateinit var binding: ActivityConnectivityBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConnectivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        window.statusBarColor = ContextCompat.getColor(this,R.color.rifaly_green)
        binding.networkError.setOnClickListener {
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
}
