package com.pribenia.flix

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager

/**
 * Kids mode entry point: hands off to KidsContentActivity and closes itself.
 */
class KidsActivity : LocalizedActivity(0) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Keep screen awake while in Kids mode
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        // Launch the Kids content screen
        val intent = Intent(this, KidsContentActivity::class.java).apply {
            // If KidsContentActivity is already in the task, the activities above it are cleared
            // and that instance is reused.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        // Finishing right after the launch keeps this screen out of the back stack, so back from
        // the content screen does not return here.
        finish()
    }
    
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Handle back button to exit Kids mode
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
