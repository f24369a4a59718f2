/*
 * Opens three activities with no logic of their own and checks that each one loads its layout.
 */
package com.brivoto.cooveracruz;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three activities that only open their layout. */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

    @Test
    public void cadaPantallaAbreSuLayout() {
        // A view that exists only in the expected layout is found, so each activity inflated the
        // right one.
        assertNotNull(Robolectric.buildActivity(fLogin.class).setup().get().findViewById(R.id.btn_fire));
        assertNotNull(Robolectric.buildActivity(fConsultaDespac.class).setup().get().findViewById(R.id.tableLayout));
        assertNotNull(Robolectric.buildActivity(fila_despachos.class).setup().get().findViewById(R.id.tValor));
    }
}
