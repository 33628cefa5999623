package dramedex.internationaltranslator;

import android.os.Bundle;

import english.languagetranslator.R;

/**
 * Launcher screen: the text field and the speak button.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
