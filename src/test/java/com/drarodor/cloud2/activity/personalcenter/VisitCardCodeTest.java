package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A card's QR code, drawn from the card number that the card list gives, reads as that number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitCardCodeTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void cardNumberIsShownAsAQrCode() {
        RelatedPersonTest.home();
        Activity cards = VisitCardListTest.myCards(VisitCardListActivity.class);
        View row = Screens.scrollTo(cards, "100100001");
        while (row.findViewById(R.id.btn_show_qrcode) == null) {
            row = (View) row.getParent();
        }
        Screens.tap(row.findViewById(R.id.btn_show_qrcode));
        Intent shown = Screens.nextStarted();
        assertEquals(VisitCardCodeImageDisplayActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("100100001", shown.getStringExtra("codeImageSource"));
        Activity code = Screens.open(shown);

        // The QR square with the number under it, as a reader at the desk reads it from the screen.
        View image = code.findViewById(R.id.iv_qrCode);
        assertEquals("100100001", Screens.readCode(image));

        Screens.tap(image);
        assertTrue(code.isFinishing());
    }
}
