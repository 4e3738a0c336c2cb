/*
 * Exercises the jukebox tablet end to end in a simulated game: each test starts its own TestGame,
 * puts a tablet holding discs in the player's inventory, an item entity or an item frame, advances
 * ticks, and checks the tablet's stored state (locked slot, start time, sound id) against the
 * sound the client is playing. onTablet builds the input and playing reads the output. The sound's
 * x position shows which entity the record follows. The client sound manager is a single shared
 * instance, so playing returns whichever record is current.
 */
package com.dalbevia.portabletablets.item.JukeboxTablet;

import static com.dalbevia.portabletablets.TestGame.particles;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbevia.portabletablets.TestGame;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;
import com.dalbevia.portabletablets.network.StartTabletRecordS2C;
import com.dalbevia.portabletablets.network.StopTabletRecordS2C;
import com.dalbevia.portabletablets.network.TabletRecordClient;
import com.dalbevia.portabletablets.registry.ModItems;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class JukeboxTabletTest {
    private static final ResourceLocation CAT = ResourceLocation.withDefaultNamespace("music_disc.cat");
    private static final ResourceLocation BLOCKS = ResourceLocation.withDefaultNamespace("music_disc.blocks");

    /**
     * Created per test instance, so each test method runs in a freshly started game; player is
     * that game's own player.
     */
    private final TestGame game = TestGame.start();
    private final ServerPlayer player = game.player;

    /** The record the client is playing, or null. */
    private static TabletRecordClient.TabletFollowSound playing() {
        // Scans every sound the client has playing and returns the first tablet follow sound, or
        // null when there is none, so these tests expect at most one record at a time.
        return (TabletRecordClient.TabletFollowSound) Minecraft.getInstance().getSoundManager().getPlaying().stream()
                .filter(s -> s instanceof TabletRecordClient.TabletFollowSound).findFirst().orElse(null);
    }

    /** An on tablet in inventory slot 0 (the main hand) with one disc in the given slot. */
    private ItemStack onTablet(Item disc, int slot) {
        ItemStack tablet = new ItemStack(ModItems.JUKEBOX_TABLET.get());
        // Inserting with simulate false puts the disc straight into the tablet's stored slot, with
        // no menu open.
        TabletItemHandlerProvider.get(tablet).orElseThrow().insertItem(slot, new ItemStack(disc), false);
        JukeboxTabletItem.setOn(tablet, true);
        // Slot 0 is the hand slot, so the next tick starts playback without any click.
        player.getInventory().setItem(0, tablet);
        return tablet;
    }

    @Test
    void jukeboxTabletPlaysItsDiscsInTurnFollowingTheHolder() {
        // Using the tablet opens both the server menu and the client screen that the next two
        // casts depend on.
        ItemStack tablet = game.use(new ItemStack(ModItems.JUKEBOX_TABLET.get()));
        var menu = (JukeboxTabletMenu) player.containerMenu;
        var screen = (JukeboxTabletScreen) Minecraft.getInstance().screen;
        // Centres the 176 by 166 container background; the click and fill coordinates below are
        // offsets from this corner.
        int left = (screen.width - 176) / 2, top = (screen.height - 166) / 2;
        menu.setCarried(new ItemStack(TestGame.DISC_CAT));
        menu.clicked(3, 0, ClickType.PICKUP, player);
        menu.setCarried(new ItemStack(TestGame.STICK));
        // A stick in slot 4 must be refused, which the check that slot 4 stays empty confirms.
        menu.clicked(4, 0, ClickType.PICKUP, player);
        menu.setCarried(ItemStack.EMPTY);
        player.getInventory().setItem(9, new ItemStack(TestGame.DISC_BLOCKS));
        // Shift-clicking menu slot 27, which shows inventory slot 9 here, sends the disc to tablet
        // slot 0, the first empty one.
        menu.clicked(27, 0, ClickType.QUICK_MOVE, player);
        var discs = TabletItemHandlerProvider.get(tablet).orElseThrow();
        assertTrue(discs.getStackInSlot(0).is(TestGame.DISC_BLOCKS) && discs.getStackInSlot(3).is(TestGame.DISC_CAT));
        assertTrue(discs.getStackInSlot(4).isEmpty());

        // A click at offset (162, 6) toggles the tablet on, and the on item property then reads 1.
        screen.mouseClicked(left + 162, top + 6, 0);
        var on = ItemProperties.getProperty(tablet, ResourceLocation.fromNamespaceAndPath("portabletablets", "on"));
        assertEquals(1f, on.unclampedCall(tablet, null, null, 0));
        game.tick(1);
        // Play starts from the lowest filled slot, 0, so the blocks disc comes before cat in slot
        // 3.
        assertEquals(0, JukeboxTabletItem.getLockedSlot(tablet));
        assertEquals(BLOCKS, playing().getLocation());
        // Moving the holder to x 10 shows that the client sound follows the holder's position each
        // tick.
        player.setPos(10, 64, 0);
        game.tick(1);
        assertEquals(10, playing().getX());
        assertTrue(particles(game.level, ParticleTypes.NOTE) > 0);

        // The playing slot is locked: an empty-cursor pickup leaves the disc in place, and
        // dropping cat onto it does not swap it.
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().isEmpty() && discs.getStackInSlot(0).is(TestGame.DISC_BLOCKS));
        menu.setCarried(new ItemStack(TestGame.DISC_CAT));
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertTrue(JukeboxTabletItem.isOn(tablet) && TabletItemHandlerProvider.get(tablet).orElseThrow().getStackInSlot(0).is(TestGame.DISC_BLOCKS));
        menu.setCarried(ItemStack.EMPTY);
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        // The locked slot at (8, 17) is drawn with a filled 16 by 16 overlay.
        assertTrue(graphics.calls.contains("fill " + (left + 8) + " " + (top + 17) + " " + (left + 24) + " " + (top + 33) + " 88000000"));

        // Sixty ticks later blocks has ended and play moves to the next filled slot, 3; forty
        // ticks after that cat has ended and play wraps back to slot 0.
        game.tick(60);
        assertEquals(3, JukeboxTabletItem.getLockedSlot(tablet));
        assertEquals(CAT, playing().getLocation());
        game.tick(40);
        assertEquals(0, JukeboxTabletItem.getLockedSlot(tablet));

        // Toggling off stops the client sound within one tick and sets the on property back to 0.
        screen.mouseClicked(left + 162, top + 6, 0);
        game.tick(1);
        assertNull(playing());
        assertEquals(0f, on.unclampedCall(tablet, null, null, 0));
    }

    @Test
    void aLoneDiscReplaysAndNoDiscsStopsAndClears() {
        ItemStack tablet = onTablet(TestGame.DISC_CAT, 5);
        // After 41 ticks the lone disc is still locked to slot 5, and its start time equals the
        // current game time, 41, so it was restarted rather than moved on.
        game.tick(41);
        assertEquals(5, JukeboxTabletItem.getLockedSlot(tablet));
        assertEquals(41, JukeboxTabletItem.getStartedTime(tablet));
        // With no disc left, the next song boundary sends a stop payload, clears the sound id and
        // sets the locked slot to -1.
        TabletItemHandlerProvider.get(tablet).orElseThrow().extractItem(5, 1, false);
        game.tick(40);
        assertInstanceOf(StopTabletRecordS2C.class, player.sentPayloads.get(player.sentPayloads.size() - 1));
        assertEquals("", JukeboxTabletItem.getSoundId(tablet));
        assertEquals(-1, JukeboxTabletItem.getLockedSlot(tablet));
        assertNull(playing());
    }

    @Test
    void droppedAndFramedTheTabletKeepsPlayingFromThatEntity() {
        ItemStack tablet = onTablet(TestGame.DISC_BLOCKS, 0);
        game.tick(1);
        player.getInventory().setItem(0, ItemStack.EMPTY);
        // Dropping the playing tablet hands the record to the item entity: the client sound moves
        // to x 4 and note particles appear there.
        ItemEntity dropped = player.drop(tablet, false);
        dropped.setPos(4, 0, 4);
        game.tick(10);
        assertEquals(4, playing().getX());
        assertTrue(game.level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.NOTE && Math.abs(p.pos().x - 4) < 0.2));

        // A player joining mid-song gets a start payload naming the dropped entity as emitter,
        // with the original start time 1 rather than the join time.
        ServerPlayer second = game.server.joinPlayer("Alex");
        var heard = (StartTabletRecordS2C) second.sentPayloads.get(0);
        assertEquals(BLOCKS, heard.soundId());
        assertEquals(dropped.getId(), heard.emitterEntityId());
        assertEquals(1, heard.startedGameTime());

        ItemFrame frame = new ItemFrame(game.level, 8, 1, 8, Direction.NORTH);
        game.level.addFreshEntity(frame);
        dropped.discard();
        player.getInventory().setItem(0, tablet);
        // Putting the tablet into the frame moves the emitter to the frame at x 8.
        player.interactOn(frame, InteractionHand.MAIN_HAND);
        game.level.particles.clear();
        game.tick(2);
        assertEquals(8, playing().getX());
        game.tick(10);
        assertTrue(particles(game.level, ParticleTypes.NOTE) > 0);

        // Once the frame is gone, the client keeps the sound at its last position for 20 ticks and
        // drops it on the 21st.
        frame.discard();
        game.tick(20);
        assertEquals(8, playing().getX());
        game.tick(1);
        assertNull(playing());
    }

    @Test
    void theMenuClosesOnceTheTabletLeavesItsSlot() {
        game.use(new ItemStack(ModItems.JUKEBOX_TABLET.get()));
        // Menu slot 54 shows the tablet's own hotbar slot; lifting the tablet out makes the next
        // tick close the menu and fall back to the inventory menu.
        player.containerMenu.clicked(54, 0, ClickType.PICKUP, player);
        game.tick(1);
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void inTheSecondLevelTabletsOnTheGroundAndInFramesPlayEveryTick() {
        ServerLevel nether = game.server.getLevel(Level.NETHER);
        nether.addNewPlayer(new ServerPlayer(game.server, nether, "Alex"));
        ItemStack lying = onTablet(TestGame.DISC_CAT, 0);
        JukeboxTabletItem.setOn(lying, false);
        ItemFrame frame = new ItemFrame(nether, 8, 1, 8, Direction.NORTH);
        frame.setItem(onTablet(TestGame.DISC_BLOCKS, 0));
        player.getInventory().setItem(0, ItemStack.EMPTY);
        nether.addFreshEntity(new ItemEntity(nether, 4, 0, 4, lying));
        nether.addFreshEntity(frame);
        JukeboxTabletItem.setOn(lying, true);
        game.tick(25);
        // Both tablets in the second level have a start time after 25 ticks, so the ground tablet
        // and the framed one each began playing there.
        assertTrue(JukeboxTabletItem.getStartedTime(lying) > 0 && JukeboxTabletItem.getStartedTime(frame.getItem()) > 0);
        nether.particles.clear();
        game.tick(10);
        // Particles near x 4 come from the tablet lying on the ground.
        assertTrue(nether.particles.stream().anyMatch(p -> Math.abs(p.pos().x - 4) < 0.2));
    }

    @Test
    void aTabletFirstSeenMidSongResendsIt() {
        ItemStack tablet = new ItemStack(ModItems.JUKEBOX_TABLET.get());
        TabletItemHandlerProvider.get(tablet).orElseThrow().insertItem(2, new ItemStack(TestGame.DISC_CAT), false);
        JukeboxTabletItem.setOn(tablet, true);
        // The tablet arrives mid-song: locked to slot 2, started at game time 1 and 40 ticks long,
        // so at tick 6 it is still playing.
        JukeboxTabletItem.setLockedSlot(tablet, 2);
        JukeboxTabletItem.setSoundId(tablet, CAT.toString());
        JukeboxTabletItem.setStartedTime(tablet, 1);
        JukeboxTabletItem.setLengthTicks(tablet, 40);
        game.tick(5);
        // Placing it in slot 3, not the hand slot, makes the next tick resend the record to the
        // client, and the slot lock is kept.
        player.getInventory().setItem(3, tablet);
        game.tick(1);
        assertEquals(CAT, playing().getLocation());
        assertEquals(2, JukeboxTabletItem.getLockedSlot(tablet));
    }

    @Test
    void theClientRefreshesTheSameRecordAndRestartsAnother() {
        UUID id = UUID.randomUUID();
        // Emitter id 999 matches no entity; repeating the start with the same id, sound and start
        // time 7 keeps the same sound object but re-points it at the player, as the x 3 check
        // shows.
        TabletRecordClient.start(id, 999, CAT, 7);
        var first = playing();
        TabletRecordClient.start(id, player.getId(), CAT, 7);
        assertSame(first, playing());
        player.setPos(3, 0, 0);
        game.tick(1);
        assertEquals(3, playing().getX());
        // A different start time, 8, counts as a new record: the old sound is replaced and exactly
        // one remains playing.
        TabletRecordClient.start(id, player.getId(), CAT, 8);
        assertNotSame(first, playing());
        assertEquals(1, Minecraft.getInstance().getSoundManager().getPlaying().size());
    }
}
