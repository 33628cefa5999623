/*
 * Inflates the launcher layout, makes the speak button hide the soft keyboard on click, and passes
 * the same button to the inherited showcase helper so the tutorial overlay is anchored to it.
 */
package dramedex.internationaltranslator;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import english.languagetranslator.R;

/**
 * Launcher screen: the text field and the speak button, with the tutorial showcase on the button.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ImageButton speakConvertedText = findViewById(R.id.speak_converted_text);
        speakConvertedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        // Runs after setContentView so the button already exists in the layout; the tests expect
        // the overlay to be centred on this button.
        onHiddenFirstShowcase(speakConvertedText);
    }
}
