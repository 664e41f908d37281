package com.obnerel.tycoonskills.client;

import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonskills.network.Payloads;
import com.obnerel.tycoonskills.skill.Experience;
import com.obnerel.tycoonskills.skill.SkillBranch;
import com.obnerel.tycoonskills.skill.SkillGroup;
import com.obnerel.tycoonskills.skill.SkillNode;
import com.obnerel.tycoonskills.skill.SkillTree;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

public class SkillScreen extends Screen {

    /** Smallest first-ring radius, and the step between later rings. */
    private static final float FIRST_RING = 78f;
    private static final float RING_STEP = 58f;

    /** 28px box plus some breathing room — the spacing kept between boxes. */
    private static final float CLEAR = 41f;

    /** Fraction of the circumference a ring's frontier is allowed to use. The
     * rest is kept clear so the star has something to breathe around. */
    private static final float RING_FILL = 0.7f;

    private static final int BOX = 28;
    private static final int BAND_TOP = 22, BAND_BOTTOM = 20;
    private static final int TOOLTIP_WIDTH = 240;
    private static final int AREA_NAMES = 12;

    private static final int ICON_INSET = 6;

    private static final int COLOUR_HELD_BORDER = 0xFFFFC53D;
    private static final int COLOUR_HELD_FILL = 0xFF3B3113;
    private static final int COLOUR_OPEN_BORDER = 0xFFE8E8E8;
    private static final int COLOUR_OPEN_FILL = 0xFF23262B;
    private static final int COLOUR_LINE_HELD = 0xFF8A6A1E;
    private static final int COLOUR_LINE_NEXT = 0xFF3A3D42;

    /**
     * The position is in tree space: relative to the origin and before zoom.
     */
    private record Placed(SkillNode node, float x, float y) {}

    private final List<Placed> placed = new ArrayList<>();
    /**
     * Nodes are indexed by id for the parent lookup when drawing connectors. A repeated id keeps
     * the last placement.
     */
    private final Map<String, Placed> byId = new HashMap<>();

    private float originX, originY;
    private boolean dragging;
    private float zoom = 1f;
    private static final float ZOOM_MIN = 0.4f, ZOOM_MAX = 2f;
    private static final float ZOOM_START_MIN = 0.55f;

    /** Distance from centre to the first ring, set once the branch count is
     * known. */
    private float firstRing = FIRST_RING;

    /** Least arc a label is given, whatever its text. */
    private static final float AREA_CLEAR = 84f;

    /** Smallest radius of the ring the areas sit on. */
    private static final float AREA_RING = 86f;

    // ---- areas (mod overview) ----

    private record Area(SkillGroup group, float x, float y, int held, int total) {}

    /** The groups the tree names — empty unless there are at least two. */
    private final List<SkillGroup> groups = new ArrayList<>();

    private final List<Area> areas = new ArrayList<>();

    /** The group being read as a constellation, or null for the overview. */
    private SkillGroup open;

    /** Remembered across opens, so reopening the screen does not cost an extra
     * click. Kept for the game, not the save. */
    private static String lastOpen = "";

    public SkillScreen() {
        super(Component.translatable("tycoonskills.screen.title"));
    }

    @Override
    protected void init() {
        groups.clear();
        for (SkillBranch branch : SkillTree.all()) {
            // Groups are deduplicated by id rather than by identity. The first branch seen
            // supplies the SkillGroup kept.
            if (groups.stream().noneMatch(g -> g.id().equals(branch.group().id())))
                groups.add(branch.group());
        }
        // A single group is no index at all — show every branch on one wheel.
        if (groups.size() < 2) groups.clear();
        // The order is sorted after the cut, with ties broken by id so the ring order is stable.
        groups.sort(Comparator.comparingInt(SkillGroup::order)
                .thenComparing(SkillGroup::id));

        // This restores the area opened last, but only if a group with that id still exists.
        // Otherwise the screen falls back to the overview.
        open = groups.stream()
                .filter(g -> !lastOpen.isEmpty() && g.id().equals(lastOpen))
                .findFirst().orElse(null);
        frame();
    }

    /** Centre the tree and fit it below the title band. A tree wider than the
     * viewport is scaled down, to a floor; one that is smaller stays at its
     * natural size. */
    private void frame() {
        originX = width / 2f;
        originY = height / 2f;
        layout();
        // The room runs from the centre to the nearer band edge, less 4. The larger band is used
        // so the fit holds on both sides. At a height of 240 this gives 120 − 22 − 4 = 94. Against
        // a need of 78 + 58 + 14 = 150, the zoom is 0.627.
        float room = height / 2f - Math.max(BAND_TOP, BAND_BOTTOM) - 4f;
        float need = overview() ? areaRing() + 14 + 34
                                : firstRing + RING_STEP + 14;
        // Only ever shrink to fit — a tree that is already small reads better
        // at its natural size, and the floor keeps a dense one from vanishing.
        zoom = Math.max(ZOOM_START_MIN, Math.min(1f, room / need));
    }

    private boolean overview() {
        return !groups.isEmpty() && open == null;
    }

    /** Radius of the ring the areas spread around — sized so each label has
     * its room along the circle (see {@link #labelRoom}). */
    private float areaRing() {
        List<Component> names = new ArrayList<>();
        for (SkillGroup g : groups) names.add(g.title());
        // The ring's circumference is sized to give every label its room. For example, 6 groups at
        // 84 each give 504 / 2π ≈ 80, so the 86 floor holds.
        return Math.max(AREA_RING, groups.size()
                * labelRoom(names) / (float) (2 * Math.PI));
    }

    private void show(SkillGroup group) {
        open = group;
        // Clearing lastOpen on the way back makes the next opening land on the overview.
        lastOpen = group == null ? "" : group.id();
        frame();
    }

    // ---- layout ----

    private void layout() {
        placed.clear();
        byId.clear();
        areas.clear();
        if (overview()) {

            // The groups placed around a ring — the whole hub, readable at a glance.
            float ring = areaRing();
            for (int i = 0; i < groups.size(); i++) {
                SkillGroup group = groups.get(i);
                double a = Math.toRadians(-90 + 360f * i / groups.size());
                areas.add(new Area(group, (float) (Math.cos(a) * ring),
                        (float) (Math.sin(a) * ring), 0, 0));
            }
            return;
        }
        List<SkillBranch> branches = new ArrayList<>();
        for (SkillBranch b : SkillTree.all()) {
            if (open != null && !b.group().id().equals(open.id())) continue;
            branches.add(b);
        }
        // The overview already returned above, so an empty list here means an empty tree or an
        // open group with no branches.
        if (branches.isEmpty()) return;

        // First ring: one spoke per branch, evenly around the origin.
        float slice = 360f / branches.size();

        // The ring is never drawn tighter than its boxes need — but a tiny star
        // does not need the frontier's room, so it keeps the floor.
        firstRing = Math.max(FIRST_RING, branches.size() * CLEAR / (float) (2 * Math.PI));

        // Inside an area the roots carry labels, so the ring opens wide enough
        // for them too.
        if (open != null) {
            List<Component> names = new ArrayList<>();
            for (SkillBranch b : branches) names.add(b.root().title());
            firstRing = Math.max(firstRing, Math.max(AREA_RING,
                    branches.size() * labelRoom(names) / (float) (2 * Math.PI)));
        }

        List<Spot> ring = new ArrayList<>();
        for (int i = 0; i < branches.size(); i++) {
            SkillBranch branch = branches.get(i);
            Spot root = new Spot(branch, branch.root(), null, 0, 1);
            // An angle of −90° is straight up on screen. Because y grows downward, increasing
            // angles run clockwise.
            root.angle = -90f + slice * i;
            root.radius = firstRing;
            ring.add(root);
        }

        float base = firstRing;
        boolean staggered = false;
        while (!ring.isEmpty()) {
            for (Spot s : ring) {
                double a = Math.toRadians(s.angle);
                Placed p = new Placed(s.node, (float) (Math.cos(a) * s.radius),
                        (float) (Math.sin(a) * s.radius));
                placed.add(p);
                byId.put(s.node.id(), p);
            }

            // Next ring: each spoke fans its children around its own angle.
            List<Spot> next = new ArrayList<>();
            for (Spot s : ring) {
                List<SkillNode> kids = s.branch.childrenOf(s.node.id());
                for (int i = 0; i < kids.size(); i++)
                    next.add(new Spot(s.branch, kids.get(i), s, i, kids.size()));
            }
            if (next.isEmpty()) break;

            // A ring that put boxes into the outer column reaches a further CLEAR beyond its base.
            // The next ring starts that much further out so it clears them.
            base += RING_STEP + (staggered ? CLEAR : 0);

            // A ring whose boxes would take more than its share of the circle is
            // crowded: it is pushed out as needed, fanned at half spacing, and
            // close neighbours are staggered into an outer column.
            boolean useAll = next.size() * CLEAR > RING_FILL * (float) (2 * Math.PI) * base;
            if (useAll)
                base = Math.max(base, next.size() * CLEAR / 2 / (RING_FILL * (float) (2 * Math.PI)));
            // The angular gap is the arc CLEAR at the ring's base radius. At base 136 that is 41 /
            // 136 rad ≈ 17.3°.
            staggered = spread(next, (float) Math.toDegrees(CLEAR / base), useAll);
            for (Spot s : next)
                s.radius = base + (s.outer ? CLEAR : 0);
            ring = next;
        }
    }

    private static final class Spot {
        final SkillBranch branch;
        final SkillNode node;
        final Spot parent;
        final int index, siblings;
        float angle;

        /** Radius from the origin. */
        float radius;

        /** Set by {@link #spread} on a crowded ring, for a box that sits too
         * close to its neighbour and is moved out into a second column. */
        boolean outer;
        Spot(SkillBranch branch, SkillNode node, Spot parent, int index, int siblings) {
            this.branch = branch;
            this.node = node;
            this.parent = parent;
            this.index = index;
            this.siblings = siblings;
        }
    }

    /**
     * Keep siblings from crossing and keep every box apart — around the whole
     * circle, across inner and outer.
     *
     * Starts from each child's fan position around its parent and pushes
     * neighbours apart until every gap holds or the rounds run out. Returns
     * whether any box was moved into the outer column.
     */
    private static boolean spread(List<Spot> ring, float gap, boolean useAll) {
        int n = ring.size();
        float[] ideal = new float[n];
        float[] a = new float[n];
        boolean anyOuter = false;
        for (int i = 0; i < n; i++) {
            Spot s = ring.get(i);
            // Centres the fan on the parent's angle. For example, three children with a 17° gap
            // sit at −17°, 0° and +17° from it. A crowded ring uses half that step.
            ideal[i] = s.parent.angle + (s.index - (s.siblings - 1) / 2f) * (useAll ? gap / 2 : gap);
            a[i] = ideal[i];
            // A box goes to the outer column only when it sits under a full gap from the one
            // before and that one stayed inner. On a half-spaced crowded fan, siblings therefore
            // alternate inner and outer. The first box of the ring is never outer.
            s.outer = useAll && i > 0 && ideal[i] - ideal[i - 1] < gap
                    && !ring.get(i - 1).outer;
            anyOuter |= s.outer;
        }
        // Each round walks every neighbouring pair once, including the last box against the first
        // across the 0°/360° seam. The cap of 1200 rounds bounds the work when the gaps cannot all
        // be met, for instance on a ring too full to hold them.
        for (int iter = 0; iter < 1200 && n > 1; iter++) {
            boolean moved = false;
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                // With only two boxes, pair (1,0) is the same pair as (0,1) seen from the other
                // side. Pushing it again would move them twice per round.
                if (n == 2 && i == 1) break;

                // Skills in the same column need the full gap; stacked in two
                // columns, each box may sit forward of the other. The two
                // columns' radii differ by a rung, which clears the boxes' 28px,
                // so two boxes adjacent ACROSS columns need only half the gap.
                float needed = ring.get(i).outer == ring.get(j).outer ? gap : gap / 2;
                // Adding 360 when j wraps to index 0 measures the seam gap forward around the
                // circle. Without it, the last-to-first pair would read as hugely negative and be
                // pushed apart forever.
                float actual = a[j] + (j < i ? 360 : 0) - a[i];
                if (actual < needed - 1e-4f) {
                    // The shortfall is split evenly, so both neighbours move and the pair's
                    // midpoint stays put.
                    float push = (needed - actual) / 2;
                    a[i] -= push;
                    a[j] += push;
                    moved = true;
                }
            }
            if (!moved) break;

            // For the early rounds, pull each angle a little back toward its
            // ideal, so the result stays near the fan; after that only the
            // gaps push.
            if (iter < 400)
                for (int i = 0; i < n; i++) a[i] += (ideal[i] - a[i]) * 0.02f;
        }
        for (int i = 0; i < n; i++) ring.get(i).angle = a[i];

        // Tells the caller the next ring must start a further rung out.
        return anyOuter;
    }

    // ---- rendering ----

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        super.render(gg, mouseX, mouseY, partialTick);
        if (placed.isEmpty() && areas.isEmpty()) {
            gg.drawCenteredString(font, Component.translatable("tycoonskills.screen.empty"),
                    width / 2, height / 2, 0xFFAAAAAA);
            return;
        }

        // Clip the tree to the band between the title and the hint, so a branch
        // dragged or zoomed beyond its edge is cut off rather than drawn over them.
        gg.enableScissor(0, BAND_TOP, width, height - BAND_BOTTOM);
        gg.pose().pushPose();
        gg.pose().translate(originX, originY, 0);
        gg.pose().scale(zoom, zoom, 1);
        for (Placed p : placed) {
            if (!visible(p.node())) continue;
            // A parent with no placed entry maps to null, and the connector is then drawn from the
            // hub at the origin. The lines are drawn before any box, so the boxes cover their
            // ends.
            line(gg, p.node().parent().map(byId::get).orElse(null), p);
        }
        for (Placed p : placed) {
            if (visible(p.node())) box(gg, p);
        }

        // Inside an area, each branch is named under its root.
        if (open != null) {
            for (Placed p : placed) {
                if (p.node().isBranchRoot())
                    label(gg, (int) p.x(), (int) p.y() + BOX / 2 + 3, p.node().title(), null, 0);
            }
        }
        for (int i = 0; i < areas.size(); i++) {
            // The counts are re-tallied every frame, so a skill unlocked while the screen is open
            // shows at once.
            areas.set(i, counted(areas.get(i)));
            area(gg, areas.get(i));
        }
        centre(gg);
        gg.pose().popPose();
        gg.disableScissor();

        // The title and the hint must read over the tree, so they are drawn once
        // the scissor is off — the tree is already clipped to the band between.
        gg.fill(0, 0, width, BAND_TOP, 0xC0101010);
        gg.fill(0, height - BAND_BOTTOM, width, height, 0xC0101010);
        gg.drawCenteredString(font, open == null ? title
                : Component.translatable("tycoonskills.screen.title_area", title, open.title()),
                width / 2, 8, 0xFFFFFFFF);
        Component hint = Component.translatable(overview() ? "tycoonskills.screen.hint_overview"
                : open != null ? "tycoonskills.screen.hint_area"
                : "tycoonskills.screen.hint");
        // Only the first wrapped line of the hint is drawn. An empty split falls back to a blank
        // line instead of failing on get(0).
        List<FormattedCharSequence> hintLines = font.split(hint, width - 16);
        gg.drawCenteredString(font, hintLines.isEmpty() ? FormattedCharSequence.EMPTY : hintLines.get(0),
                width / 2, height - 14, 0xFF808080);

        // The node tooltip and the area tooltip are both tried. Only one can match, since areas
        // and placed nodes are never laid out together.
        hovered(mouseX, mouseY).ifPresent(p ->
                gg.renderTooltip(font, wrap(tooltip(p.node())), mouseX, mouseY));
        hoveredArea(mouseX, mouseY).ifPresent(a ->
                gg.renderTooltip(font, wrap(areaTooltip(a)), mouseX, mouseY));

        // The centre is only a control once a tree is open — say so on it.
        if (open != null && overCentre(mouseX, mouseY))
            gg.renderTooltip(font, Component.translatable("tycoonskills.screen.back"), mouseX, mouseY);
    }

    /** What a hub vertex shows, so a group can be recognised before it is
     * opened — the name alone is not always a thing the reader has met. */
    private static List<Component> areaTooltip(Area a) {
        List<Component> lines = new ArrayList<>();
        lines.add(a.group().title().copy().withStyle(ChatFormatting.WHITE));
        Component blurb = a.group().describe();
        if (blurb != null && !blurb.getString().isEmpty())
            lines.add(blurb.copy().withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tycoonskills.screen.area_count", a.held(), a.total())
                .withStyle(ChatFormatting.AQUA));

        // Which branches are gathered here, so the count reads against something.
        List<Component> parts = new ArrayList<>();
        for (SkillBranch b : SkillTree.all())
            if (b.group().id().equals(a.group().id())) parts.add(b.title());
        if (!parts.isEmpty()) {
            MutableComponent names = Component.empty();
            int cap = Math.min(parts.size(), AREA_NAMES);
            for (int i = 0; i < cap; i++) {
                if (i > 0) names.append(Component.literal(", "));
                names.append(parts.get(i));
            }
            if (parts.size() > cap)
                names.append(Component.translatable("tycoonskills.screen.area_more", parts.size() - cap));
            lines.add(Component.translatable("tycoonskills.screen.area_branches", names)
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        lines.add(Component.translatable("tycoonskills.screen.area_open").withStyle(ChatFormatting.YELLOW));
        return lines;
    }

    /** The areas with their counts tallied from what is held right now. */
    private static Area counted(Area a) {
        int held = 0, total = 0;
        for (SkillBranch b : SkillTree.all()) {
            if (!b.group().id().equals(a.group().id())) continue;
            for (SkillNode n : b.nodes()) {
                // Every node counts toward the total, roots included.
                total++;
                if (ClientSkills.has(n.id())) held++;
            }
        }
        return new Area(a.group(), a.x(), a.y(), held, total);
    }

    /** One vertex of the hub: an icon, its name, and how much of it is held. */
    private void area(GuiGraphics gg, Area a) {
        // The dotted spoke from near the hub out to the area — drawn first, under the box.
        float ax = a.x() * 0.22f, ay = a.y() * 0.22f;
        // There is one dot per 3 units of the spoke's full length, stepped over the outer 78% of
        // it. On an 86 ring that is 28 steps. The first and last steps are skipped, so no dot
        // lands on the box.
        int hub = (int) (Math.sqrt(a.x() * a.x() + a.y() * a.y()) / 3);
        for (int i = 1; i < hub; i++) {
            int bx = (int) (ax + (a.x() - ax) * i / hub);
            int by = (int) (ay + (a.y() - ay) * i / hub);
            gg.fill(bx, by, bx + 2, by + 2, a.held() > 0 ? COLOUR_LINE_HELD : COLOUR_LINE_NEXT);
        }

        int ex = (int) a.x() - BOX / 2, ey = (int) a.y() - BOX / 2;
        // An empty group (total 0) is never shown as complete.
        boolean done = a.total() > 0 && a.held() == a.total();
        gg.fill(ex, ey, ex + BOX, ey + BOX, done ? COLOUR_HELD_FILL : 0xFF1B2733);
        border(gg, ex, ey, done ? COLOUR_HELD_BORDER : 0xFF6FA8DC);
        gg.renderItem(new ItemStack(a.group().icon()), ex + ICON_INSET, ey + ICON_INSET);

        label(gg, (int) a.x(), ey + BOX + 3, a.group().title(),
                Component.literal(a.held() + " / " + a.total()),
                a.held() > 0 ? COLOUR_HELD_BORDER : 0xFF808080);
    }

    /**
     * A label under its vertex, backed by a plate so the rings and lines it
     * crosses do not fight the reading.
     */
    private void label(GuiGraphics gg, int cx, int y, Component primary, Component secondary, int tone) {
        List<String> lines = wrap(primary);
        int w = 0;
        for (String l : lines) w = Math.max(w, font.width(l));
        if (secondary != null) w = Math.max(w, font.width(secondary));
        int rows = lines.size() + (secondary == null ? 0 : 1);

        // Lifted above the boxes and icons, so the plate covers them.
        gg.pose().pushPose();
        // This z lift lets the plate and text cover item icons that renderItem draws at a raised
        // depth.
        gg.pose().translate(0f, 0f, 200f);
        // Each row is 10 high, and the plate runs 2 beyond the text on every side except the
        // bottom.
        gg.fill(cx - w / 2 - 2, y - 2, cx + w / 2 + 2, y + rows * 10, 0xD0101010);
        int ly = y;
        for (String l : lines) {
            gg.drawCenteredString(font, l, cx, ly, 0xFFFFFFFF);
            ly += 10;
        }
        if (secondary != null) gg.drawCenteredString(font, secondary, cx, ly, tone);
        gg.pose().popPose();
    }

    /** A name broken into at most two lines, only where a break will make it
     * fit. Hyphens carry their word across the break and are not doubled; the
     * limit grows rather than put a third line under the vertex. */
    private List<String> wrap(Component name) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (char c : name.getString().toCharArray()) {
            if (c == ' ') {
                if (word.length() > 0) {
                    words.add(word.toString());
                    word.setLength(0);
                }
            } else {
                word.append(c);
                // A hyphen ends its own piece, unless it leads the word.
                if (c == '-' && word.length() > 1) {
                    words.add(word.toString());
                    word.setLength(0);
                }
            }
        }
        if (word.length() > 0) words.add(word.toString());

        // The width starts at 78 and grows in steps of 6 until the name fits in two lines. Past
        // 400 it gives up, and anything beyond the second line is dropped.
        int limit = 78;
        while (true) {
            List<String> out = new ArrayList<>();
            StringBuilder line = new StringBuilder();
            for (String w : words) {
                // No space is put after a line that ends in a hyphen, so a split hyphenated word
                // rejoins without a gap.
                String sep = line.length() == 0 || line.charAt(line.length() - 1) == '-'
                    ? "" : " ";
                // A word that is too wide alone still goes on its own line, since the break only
                // happens once the line already holds something.
                if (line.length() > 0 && font.width(line + sep + w) > limit) {
                    out.add(line.toString());
                    line.setLength(0);
                    sep = "";
                }
                line.append(sep).append(w);
            }
            if (line.length() > 0) out.add(line.toString());

            if (out.size() <= 2 || limit > 400) return out.size() <= 2 ? out : out.subList(0, 2);
            limit += 6;
        }
    }

    /** The arc one label needs along its ring: the widest wrapped line plus
     * some air, never less than {@link #AREA_CLEAR}. */
    private float labelRoom(List<Component> names) {
        int w = 0;
        for (Component name : names)
            for (String line : wrap(name)) w = Math.max(w, font.width(line));
        // A touch of air past the text either side, no more.
        return Math.max(AREA_CLEAR, w + 10);
    }

    private Optional<Area> hoveredArea(double mouseX, double mouseY) {
        if (mouseY < BAND_TOP || mouseY >= height - BAND_BOTTOM) return Optional.empty();
        double wx = (mouseX - originX) / zoom, wy = (mouseY - originY) / zoom;
        for (Area a : areas) {
            int ex = (int) a.x() - BOX / 2, ey = (int) a.y() - BOX / 2;
            if (wx >= ex && wx < ex + BOX && wy >= ey && wy < ey + BOX) return Optional.of(a);
        }
        return Optional.empty();
    }

    private boolean overCentre(double mouseX, double mouseY) {
        if (mouseY < BAND_TOP || mouseY >= height - BAND_BOTTOM) return false;
        double wx = (mouseX - originX) / zoom, wy = (mouseY - originY) / zoom;
        return Math.abs(wx) < BOX / 2 && Math.abs(wy) < BOX / 2;
    }

    /** Wrap each tooltip line to the width the screen allows, keeping empty
     * lines as blank rows. */
    private List<FormattedCharSequence> wrap(List<Component> lines) {
        // The width is capped at TOOLTIP_WIDTH and at half the screen, but never below 140. For
        // example, a width of 300 gives min(240, 138) = 138, which is raised to 140.
        int max = Math.max(140, Math.min(TOOLTIP_WIDTH, width / 2 - 12));
        List<FormattedCharSequence> out = new ArrayList<>();
        for (Component c : lines) {
            List<FormattedCharSequence> split = font.split(c, max);
            // A line that splits to nothing still takes a row, so blank spacer lines survive.
            if (split.isEmpty()) out.add(FormattedCharSequence.EMPTY);
            else out.addAll(split);
        }
        return out;
    }

    /** The hub box at the origin: a crafting table on the overview, the open
     * area's icon inside one. */
    private void centre(GuiGraphics gg) {
        int ex = -BOX / 2, ey = -BOX / 2;
        gg.fill(ex, ey, ex + BOX, ey + BOX, 0xFF1B2733);
        border(gg, ex, ey, 0xFF6FA8DC);
        gg.renderItem(new ItemStack(open == null ? Items.CRAFTING_TABLE : open.icon()),
                ex + ICON_INSET, ey + ICON_INSET);
    }

    /**
     * A connector from a parent (or the hub, when there is none) to its child,
     * stepped out in small filled squares every three units.
     */
    private void line(GuiGraphics gg, Placed a, Placed b) {
        float ax = a == null ? 0 : a.x(), ay = a == null ? 0 : a.y();
        float cx = b.x(), cy = b.y();
        boolean held = ClientSkills.has(b.node().id());
        float dx = cx - ax, dy = cy - ay;
        // There is one dot every 3 units, and the endpoints are skipped because they sit under the
        // boxes. A connector shorter than 6 draws nothing.
        int n = (int) (Math.sqrt(dx * dx + dy * dy) / 3);
        for (int i = 1; i < n; i++) {
            int px = (int) (ax + dx * i / n), py = (int) (ay + dy * i / n);
            gg.fill(px, py, px + 2, py + 2,
                    held ? COLOUR_LINE_HELD : COLOUR_LINE_NEXT);
        }
    }

    // ---- boxes ----

    private void box(GuiGraphics gg, Placed p) {
        int ex = (int) p.x() - BOX / 2, ey = (int) p.y() - BOX / 2;
        State st = stateOf(p.node());
        gg.fill(ex, ey, ex + BOX, ey + BOX,
                st == State.HELD ? COLOUR_HELD_FILL : COLOUR_OPEN_FILL);
        border(gg, ex, ey, st == State.HELD ? COLOUR_HELD_BORDER : COLOUR_OPEN_BORDER);
        gg.renderItem(new ItemStack(p.node().icon()), ex + ICON_INSET, ey + ICON_INSET);
    }

    private void border(GuiGraphics gg, int ex, int ey, int colour) {
        gg.fill(ex, ey, ex + BOX, ey + 1, colour);
        gg.fill(ex, ey + BOX - 1, ex + BOX, ey + BOX, colour);
        gg.fill(ex, ey, ex + 1, ey + BOX, colour);
        gg.fill(ex + BOX - 1, ey, ex + BOX, ey + BOX, colour);
    }

    private enum State { HELD, OPEN }

    private static State stateOf(SkillNode n) {
        return ClientSkills.has(n.id()) ? State.HELD : State.OPEN;
    }

    /** Whether a node is drawn at all. A node only shows once its parent is
     * held; a root always shows. */
    private static boolean visible(SkillNode n) {
        // A root has no parent and is always visible. Any other node shows only while its parent
        // is held on the client.
        return n.parent().map(ClientSkills::has).orElse(true);
    }

    // ---- tooltip ----

    private List<Component> tooltip(SkillNode n) {
        List<Component> out = new ArrayList<>();
        out.add(n.title().copy().withStyle(ChatFormatting.WHITE));
        out.add(n.describe().copy().withStyle(ChatFormatting.GRAY));

        State st = stateOf(n);
        if (st == State.HELD) {
            out.add(Component.translatable("tycoonskills.screen.held").withStyle(ChatFormatting.GREEN));
            return out;
        }

        if (n.xp() > 0) {
            // Without a player, the held XP reads as 0, so the cost shows in red.
            int have = minecraft == null || minecraft.player == null
                ? 0 : Experience.points(minecraft.player);
            out.add(Component.translatable("tycoonskills.screen.cost_xp",
                    n.xp(), Experience.levelsFor(n.xp()), have)
                .withStyle(have >= n.xp() ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        if (n.price() > 0) {
            // The colour only reflects whether the client balance covers the price. The click
            // still sends the request either way.
            long cents = MoneyAPI.dollars(n.price());
            long balance = MoneyAPI.clientBalance();
            out.add(Component.translatable("tycoonskills.screen.cost_money",
                    MoneyAPI.format(cents))
                .withStyle(balance >= cents ? ChatFormatting.GOLD : ChatFormatting.RED));
        }

        if (!n.unlocks().isEmpty()) {
            out.add(Component.translatable("tycoonskills.screen.unlocks").withStyle(ChatFormatting.AQUA));
            int shown = 0;
            for (String spec : n.unlocks()) {
                // At most six entries are listed. The seventh triggers the "more" line with the
                // remainder, so seven entries show six plus "1 more".
                if (shown++ == 6) {
                    out.add(Component.translatable("tycoonskills.screen.more",
                            n.unlocks().size() - 6).withStyle(ChatFormatting.DARK_AQUA));
                    break;
                }
                out.add(Component.literal("  ").append(unlockName(spec))
                    .withStyle(ChatFormatting.DARK_AQUA));
            }
        }
        if (!n.buys().isEmpty()) {
            out.add(Component.translatable("tycoonskills.screen.buys").withStyle(ChatFormatting.AQUA));
            int shown = 0;
            for (String spec : n.buys()) {
                if (shown++ == 6) {
                    out.add(Component.translatable("tycoonskills.screen.more",
                            n.buys().size() - 6).withStyle(ChatFormatting.DARK_AQUA));
                    break;
                }
                out.add(Component.literal("  ").append(unlockName(spec))
                    .withStyle(ChatFormatting.DARK_AQUA));
            }
        }
        for (Item item : n.items())
            out.add(Component.translatable("tycoonskills.screen.includes",
                    new ItemStack(item).getHoverName()).withStyle(ChatFormatting.AQUA));

        out.add(Component.translatable("tycoonskills.screen.click").withStyle(ChatFormatting.DARK_GRAY));
        return out;
    }

    /**
     * Name one unlock spec for display — an item by its name, a tag kept as
     * written, and a whole mod by its display name.
     */
    private static Component unlockName(String spec) {
        // "@" names a whole mod and falls back to the raw id when no mod with that id is loaded.
        // "#" is a tag, and any spec that is not a valid or known item id is shown as written.
        if (spec.startsWith("@")) {
            String id = spec.substring(1);
            String mod = ModList.get().getModContainerById(id)
                .map(c -> c.getModInfo().getDisplayName()).orElse(id);
            return Component.translatable("tycoonskills.screen.whole_mod", mod);
        }
        if (spec.startsWith("#")) return Component.literal(spec);
        var id = ResourceLocation.tryParse(spec);
        if (id == null) return Component.literal(spec);
        return BuiltInRegistries.ITEM.getOptional(id)
            .map(i -> new ItemStack(i).getHoverName()).orElse(Component.literal(spec));
    }

    // ---- input ----

    private Optional<Placed> hovered(double sx, double sy) {
        // Points outside the band are clipped from view, so they can neither be hovered nor
        // clicked.
        if (sy < BAND_TOP || sy >= height - BAND_BOTTOM) return Optional.empty();
        double wx = (sx - originX) / zoom, wy = (sy - originY) / zoom;
        for (Placed p : placed) {
            if (!visible(p.node())) continue;
            int ex = (int) p.x() - BOX / 2, ey = (int) p.y() - BOX / 2;
            if (wx >= ex && wx < ex + BOX && wy >= ey && wy < ey + BOX) return Optional.of(p);
        }
        return Optional.empty();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Inside a group, a right-click anywhere or a click on the core goes back.
        if (open != null && (button == 1 || (button == 0 && overCentre(mouseX, mouseY)))) {
            show(null);
            return true;
        }
        if (button == 0) {
            // An area opens; a skill not yet held is asked for; anything else
            // starts a drag.
            Optional<Area> area = hoveredArea(mouseX, mouseY);
            if (area.isPresent()) {
                show(area.get().group());
                return true;
            }
            Optional<Placed> p = hovered(mouseX, mouseY);
            if (p.isPresent()) {
                // A held skill still consumes the click without sending anything, so it never
                // starts a drag.
                if (stateOf(p.get().node()) == State.OPEN)
                    PacketDistributor.sendToServer(new Payloads.Unlock(p.get().node().id()));
                return true;
            }
            // A drag only starts on empty space with the left button. Any button's release ends
            // it.
            dragging = true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragging) {
            originX += (float) dx;
            originY += (float) dy;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The zoom-out factor is the reciprocal of 1.15, so one notch in and one notch out return
        // to about the same zoom; a sideways scroll leaves it. The result is clamped to
        // ZOOM_MIN..ZOOM_MAX. Scrolling is always consumed, even at a limit.
        float next = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom * (scrollY > 0 ? 1.15f : scrollY < 0 ? 1 / 1.15f : 1f)));
        if (next != zoom) {
            // Rescales the offset from the cursor to the origin, so the point under the cursor
            // stays fixed while zooming.
            originX = (float) (mouseX - (mouseX - originX) * next / zoom);
            originY = (float) (mouseY - (mouseY - originY) * next / zoom);
            zoom = next;
        }
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Keep the game running while the screen is open.
        return false;
    }
}
