/*
 * Tests the TV remote and the weather radar item through full clicks, and through single-side
 * calls to Example.useItemOn with the player's level switched. Links made by the remote live on
 * the item stack's custom data. The weather radar item instead sets TornadoTrackerEvent's static
 * links on the client. The player's recorded chat messages and sounds serve as evidence of each
 * action.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.r.lwm.TornadoTrackerScreen.RadarMode;
import org.r.lwm.example.Example;

/** The TV remote and the weather radar item. */
class ItemsTest extends LwmTestBase {
    /**
     * z 10 is outside the grass of a radius-8 world, so placeTv supplies the stone behind the TV.
     */
    static final BlockPos TV = new BlockPos(0, 70, 10);

    @Test
    void theRemoteLinksByShiftAndThenTogglesTheTvAndActivatesTheRadar() {
        placeTv(TV, Direction.NORTH);
        hold(Lwm.TV_REMOTE.get());
        player.setShiftKeyDown(true);
        click(TV, Direction.NORTH);
        click(RADAR, Direction.UP);
        String linked = player.getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag().toString();
        click(GROUND, Direction.UP);
        assertEquals(linked, player.getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag().toString());
        assertEquals(List.of("§aLinked TV", "§bLinked Radar"), player.messages);
        // Linking a radar with the remote does not link the tracker.
        assertNull(TornadoTrackerEvent.LINKED_RADAR);

        player.setShiftKeyDown(false);
        Example.useItemOn(player, GROUND, Direction.UP);
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
        TornadoTrackerEvent.LINKED_RADAR = null;
        player.setLevel(server);
        Example.useItemOn(player, GROUND, Direction.UP);
        player.setLevel(client);
        assertNull(TornadoTrackerEvent.LINKED_RADAR, "the server leaves the client's tracked radar alone");
        // After the two direct uses, the client's TV shows VELOCITY_BASE. The full click that
        // follows moves the server's TV on to REFLECTIVITY.
        assertEquals(RadarMode.VELOCITY_BASE, tv(client, TV).getMode());
        click(GROUND, Direction.UP);
        assertEquals(RadarMode.REFLECTIVITY, tv(server, TV).getMode());
        // Messages 0 and 1 are the two link messages, so the messages from the uses start at index
        // 2.
        assertEquals(List.of("§eTV toggled", "§bRadar Activated", "§eTV toggled", "§bRadar Activated"), player.messages.subList(2, 6));
    }

    @Test
    void theRemoteSkipsAGoneTvAndDoesNothingWithoutAPlayer() {
        placeTv(TV, Direction.NORTH);
        hold(Lwm.TV_REMOTE.get());
        player.setShiftKeyDown(true);
        click(TV, Direction.NORTH);
        // The TV is removed after linking, so the later use produces no "TV toggled" message.
        server.removeBlock(TV, false);
        player.setShiftKeyDown(false);
        click(GROUND, Direction.UP);
        assertEquals(List.of("§aLinked TV"), player.messages);

        BlockHitResult hit = new BlockHitResult(GROUND.getCenter(), Direction.UP, GROUND, false);
        // A context with no player makes the remote pass.
        UseOnContext noPlayer = new UseOnContext(server, null, InteractionHand.MAIN_HAND, player.getMainHandItem(), hit);
        assertEquals(InteractionResult.PASS, Lwm.TV_REMOTE.get().useOn(noPlayer));
    }

    @Test
    void theWeatherRadarLinksARadarOrStationOnTheClientOnly() {
        hold(Lwm.MOBILE_RADAR.get());
        player.setShiftKeyDown(true);
        player.setLevel(server);
        // On the server, the sneaking use returns CONSUME and links nothing, because the tracker's
        // links are set only on the client.
        assertEquals(InteractionResult.CONSUME, Example.useItemOn(player, RADAR, Direction.UP));
        assertNull(TornadoTrackerEvent.LINKED_RADAR);

        player.setLevel(client);
        assertEquals(InteractionResult.SUCCESS, Example.useItemOn(player, RADAR, Direction.UP));
        assertEquals(InteractionResult.SUCCESS, Example.useItemOn(player, STATION, Direction.UP));
        UseOnContext onGround = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(GROUND.getCenter(), Direction.UP, GROUND, false));
        // The item's useOn passes on plain ground. This is why useItemOn falls back to use()
        // there.
        assertEquals(InteractionResult.PASS, Lwm.MOBILE_RADAR.get().useOn(onGround));
        assertEquals(RADAR, TornadoTrackerEvent.LINKED_RADAR);
        assertEquals(STATION, TornadoTrackerEvent.LINKED_STATION);
        // Each link plays the pickup sound, which is recorded in the player's messages just before
        // the link text.
        assertEquals(List.of("sound minecraft:entity.experience_orb.pickup", "§a[LWM] Linked to Radar Block!",
                "sound minecraft:entity.experience_orb.pickup", "§b[LWM] Linked to Weather Station! (Live SPC updates enabled)"), player.messages);
    }

    @Test
    void usingTheWeatherRadarOpensTheTrackerAndWarnsWhenNoRadarIsLinked() {
        hold(Lwm.MOBILE_RADAR.get());
        // With no radar linked, the screen still opens and the player is warned.
        click(GROUND, Direction.UP);
        assertInstanceOf(TornadoTrackerScreen.class, mc.screen);
        assertTrue(player.messages.get(0).contains("Warning: No Radar linked"));

        TornadoTrackerEvent.LINKED_RADAR = RADAR;
        // Clearing the screen makes the second assertInstanceOf see a newly opened screen rather
        // than the old one.
        mc.screen = null;
        player.messages.clear();
        click(GROUND, Direction.UP);
        assertInstanceOf(TornadoTrackerScreen.class, mc.screen);
        assertEquals(List.of(), player.messages);
    }
}
