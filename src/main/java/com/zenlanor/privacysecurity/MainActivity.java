package com.zenlanor.privacysecurity;

import android.support.v7.app.AppCompatActivity;

/**
 * PLACEHOLDER until the main-screen issue: the screen that a correct unlock and the first-run
 * guide open. It lets SplashActivity and PassWordGuideActivity compile; the lead's MainActivity
 * replaces this file.
 */
public class MainActivity extends AppCompatActivity {
}
