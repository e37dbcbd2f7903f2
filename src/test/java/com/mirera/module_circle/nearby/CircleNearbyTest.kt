/*
 * Seeds three posts by Bob, two with coordinates and one without, then places the device in
 * Shenzhen and reads the texts shown on the Circle tab's page 2.
 */
package com.mirera.module_circle.nearby

import com.mirera.host.AppHost
import com.mirera.host.AppTest
import com.mirera.module_circle.circlePage
import com.mirera.module_circle.deviceAt
import com.mirera.module_circle.post
import com.mirera.module_circle.tab
import com.mirera.module_circle.textsIn
import org.junit.Assert.assertTrue
import org.junit.Test

class CircleNearbyTest : AppTest() {
    /** The nearby page lists posts with a place, the nearest first. */
    @Test fun nearbyPostsComeNearestFirst() {
        val bob = server.newUser("86", "13800000009", "Bob", 1)
        // Post coordinates are (longitude, latitude), the reverse of deviceAt's (lat, lon) order,
        // so this point lies next to the device's fix.
        server.post(bob, "Near the harbour", listOf(114.06, 22.54))
        server.post(bob, "Up in the capital", listOf(116.40, 39.90))
        server.post(bob, "Nowhere in particular")
        deviceAt(22.5431, 114.0579, "Shenzhen")
        logIn()
        tab(1)
        val texts = textsIn(circlePage<CircleNearbyFragment>(2))
        // indexOf gives -1 for a missing text, so the range check fails if either post is absent
        // or if they appear in the wrong order.
        assertTrue(texts.joinToString(), texts.indexOf("Near the harbour") in 0 until texts.indexOf("Up in the capital"))
        assertTrue("Nowhere in particular" !in texts)
    }
}
