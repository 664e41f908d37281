// Stand-in (plain host) for Minecraft's Player: inventory, its menu, experience and messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        inventoryMenu = new InventoryMenu(inventory, this);
        containerMenu = inventoryMenu;
    }

    public abstract boolean isCreative();

    public GameProfile getGameProfile() {
        return profile;
    }

    public Component getDisplayName() {
        return Component.literal(profile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Records a copy in the level's dropped list instead of spawning an item entity as Minecraft
     * does, then empties the given stack.
     */
    public void drop(ItemStack stack, boolean randomly) {
        level().dropped.add(stack.copy());
        stack.setCount(0);
    }

    /**
     * Empty body: the message goes nowhere, where Minecraft sends it to a server player's client.
     */
    public void sendSystemMessage(Component message) {
    }

    /**
     * Empty body as well, so no chat or action-bar text is shown.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    /** Points from this level to the next, by vanilla's steps. */
    public int getXpNeededForNextLevel() {
        return needed(experienceLevel);
    }

    private static int needed(int level) {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    /** Adds (or, when negative, takes) points, moving the level and the progress into it. */
    public void giveExperiencePoints(int amount) {
        long points = Math.round(experienceProgress * (double) getXpNeededForNextLevel());
        for (int level = 0; level < experienceLevel; level++) points += needed(level);
        points = Math.max(0, points + amount);
        totalExperience = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) totalExperience + amount));
        experienceLevel = 0;
        while (points >= needed(experienceLevel)) points -= needed(experienceLevel++);
        experienceProgress = (float) points / getXpNeededForNextLevel();
    }
}
