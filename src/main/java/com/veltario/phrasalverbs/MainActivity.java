package com.veltario.phrasalverbs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veltario.phrasalverbs.lessons.Lesson0Activity;

/** The hub: one button a screen, and the screens come back here. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        open(R.id.lessonButton, Lesson0Activity.class);
        open(R.id.howItWorksButton, HowItWorksActivity.class);
        open(R.id.searchScreenButton, SearchActivity.class);
        open(R.id.exitButton, ExitActivity.class);
    }

    private void open(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
