/*
 * Shared form screen for the single-purpose editors. A subclass calls initForm from onCreate, then
 * reads input through field and text. Submit first checks that every visible field is non-blank
 * and only then calls the subclass's onSubmit. All other methods depend on the fields array that
 * initForm fills, so it must run first.
 */
package com.zenrelix.waimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelix.waimai.BaseActivity;
import com.zenrelix.waimai.R;

/**
 * A screen of up to three text fields and a submit button under the title bar.
 */
public abstract class FormActivity extends BaseActivity {
    /**
     * The three EditTexts in layout order, hidden ones included; filled by initForm.
     */
    private EditText[] fields;

    /** Shows one field for each hint and hides the others. */
    protected void initForm(int title, int... hints) {
        // Replaces the whole content view, so subclasses must not set their own layout before
        // calling this.
        setContentView(R.layout.activity_form);
        ((TextView) findViewById(R.id.title_name)).setText(title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fields = new EditText[]{(EditText) findViewById(R.id.field1), (EditText) findViewById(R.id.field2),
                (EditText) findViewById(R.id.field3)};
        // Hints map to fields by position: with two hints, fields 0 and 1 get them and field 2 is
        // set to GONE. Any hints beyond the third are ignored.
        for (int i = 0; i < fields.length; i++) {
            if (i < hints.length) {
                fields[i].setHint(hints[i]);
            } else {
                fields[i].setVisibility(View.GONE);
            }
        }
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (EditText field : fields) {
                    // Only visible fields are checked, so hidden ones never block submit. Trimming
                    // makes a spaces-only entry count as empty.
                    if (field.getVisibility() == View.VISIBLE && field.getText().toString().trim().isEmpty()) {
                        toast(R.string.不能为空);
                        return;
                    }
                }
                onSubmit();
            }
        });
    }

    protected EditText field(int index) {
        // Valid indexes are 0 to 2; a hidden field is still returned, and any other index throws.
        return fields[index];
    }

    protected String text(int index) {
        // Trimmed, so surrounding spaces never reach the request.
        return fields[index].getText().toString().trim();
    }

    protected void toast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Called when every shown field holds text. */
    protected abstract void onSubmit();
}
