/*
 * Plays animated effects as pooled sprites, with each effect's image, quad coordinates, link
 * groups and frame rows cached in static arrays of 32 slots indexed by effect id. start clears the
 * cache down to effects 16, 20 and the requested id, loads that id, and sets up a free player from
 * the GameCanvas.effects pool. tick then runs a script chosen by type that fires fades on set
 * frames, ends the effect, and changes warriors or enemies. render draws the sprite and counts
 * down a timer. begin and drawValue reuse the object to draw a coloured number, and the static
 * flag active follows the running state of the player most recently started or ticked.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectPlayer extends Sprite
{

    /**
     * Drops every cached effect except 16 and 20, loads effect id, then takes a free object from
     * the GameCanvas.effects pool. If the pool returns null, nothing starts.
     */
    static void start(int x, int y, int id, int kind, int timer, int dx, int k1, int type)
    {
        // The cache is cleared and reloaded before the pool is checked, so even when no player is
        // free only 16, 20 and id stay loaded.
        unloadAllExcept();
        loadEffect(id);
        EffectPlayer player;
        if((player = (EffectPlayer)GameCanvas.firstIdle(GameCanvas.effects)) == null)
            return;
        player.x = x;
        player.y = y;
        player.effectId = (byte)id;
        player.type = type;
        lastType = type;
        player.kind = (byte)kind;
        player.frame = 0;
        player.timer = timer;
        player.running = true;
        player.offset = 0;
        player.dx = dx;
        player.dy = 0;
        // The size is fixed at 20 by 20 for every effect started here.
        player.width = 20;
        player.height = 20;
        active = player.running;
    }

    /**
     * k is ignored. This does not call loadEffect, so effect 16 must already be cached, and frame
     * is not reset. With timer -1, render never stops the effect, so only tick or step can end it.
     */
    final void placeAt(int x, int y, int k)
    {
        this.x = x;
        this.y = y;
        effectId = 16;
        kind = 0;
        running = true;
        timer = -1;
    }

    /**
     * Same as placeAt but for effect 20, which unloadAllExcept also keeps cached.
     */
    final void placeAtDefault(int x, int y)
    {
        this.x = x;
        this.y = y;
        effectId = 20;
        kind = 0;
        running = true;
        timer = -1;
    }

    static void restart(EffectPlayer player, int id, int x, int y)
    {
        player.effectId = (byte)id;
        player.x = x;
        player.y = y;
        player.frame = 0;
        // Type -1 falls to the default branch in tick, so no script runs and only the render
        // countdown ends the effect.
        player.type = -1;
        // The render countdown stops the effect on render number (timer + 1). With a group of n
        // frames, timer n-2 ends it after n-1 renders. This uses the existing kind, so
        // effect id must already be loaded.
        player.timer = frameData[player.effectId][player.kind].length - 2;
        player.running = true;
    }

    public final void render(Graphics g)
    {
        drawSprite(g);
        // The post-decrement means a timer of t stops after t + 1 renders: with timer 2 the checks
        // see 2, 1 and then 0, which sets running false.
        if(timer != -1 && timer-- <= 0)
            running = false;
    }

    /**
     * effectId and frame are left untouched, since drawValue draws text rather than the sprite.
     */
    final void begin(int x, int y, int amount, int colorIndex)
    {
        this.x = x;
        this.y = y;
        running = true;
        timer = 15;
        this.amount = amount;
        this.colorIndex = colorIndex;
    }

    /**
     * The clip is reset to the full 176 by 208 area before drawing the text. A colorIndex outside
     * 0 to 4 leaves both colours at 0.
     */
    final void drawValue(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        int outline = 0;
        int fill = 0;
        if(running)
        {
            switch(colorIndex)
            {
            case 0:
                outline = 0x5a6001;
                fill = 0xf6ff69;
                break;

            case 1:
                outline = 0xc31f3e;
                fill = 0xffb5c3;
                break;

            case 2:
                outline = 0x1c7a23;
                fill = 0x6cca73;
                break;

            case 3:
                outline = 0x17491;
                fill = 0x27d4ff;
                break;

            case 4:
                outline = 0x9416f5;
                fill = 0xb75bff;
                break;
            }
            // The text is drawn at y + timer, so as timer counts down from 15 the position moves
            // one unit per call. Text starts after begin stop after 16 calls.
            GameCanvas.drawText(g, String.valueOf(amount), Coords.toScreenX(x), Coords.toScreenY(y + timer), outline, fill, Graphics.HCENTER | Graphics.TOP);
            if(timer != -1 && timer-- <= 0)
                running = false;
        }
    }

    final void tick()
    {
        updateSprite();
        // Type checks see the frame before this tick advances it. After getFrameCount the frame wraps
        // to 0, so an effect that is still running loops.
        switch(type)
        {
        case 0:
            if(frame == 5)
                GameCanvas.setFadeRange(0, 10, 0, 30);
            // Case 0 forces the active warrior onto frame 1 on every tick until the effect ends.
            GameCanvas.warriors[Utils.activeWarrior].frame = 1;
            // getFrameCount is the last frame index, and frame reaches it exactly once before
            // wrapping. So this check ends the effect on its final frame.
            if(frame == getFrameCount())
            {
                running = false;
                resetActors();
            }
            break;

        default:
            break;

        case 1:
            // dx is set again on every tick, and the effect only ends once it has passed the
            // enemy's x while attack is pressed.
            dx = -8;
            if(x < GameCanvas.enemies[Fighter.selectedIndex].x && Controller.attackPressed)
            {
                Controller.onEffectEnd();
                running = false;
            }
            break;

        case 2:
            if(frame == 1)
            {
                GameCanvas.setFadeRange(0, 10, 0, 10);
                GameCanvas.setFadeColors(0, 0xff0000, 3);
            }
            if(frame == getFrameCount())
            {
                running = false;
                resetActors();
            }
            break;

        case 3:
            if(frame == getFrameCount())
            {
                running = false;
                GameCanvas.warriors[Utils.heroIndex].jumpCounter = 136;
                GameCanvas.warriors[Utils.heroIndex].isJumping = true;
            }
            break;

        case 4:
            if(frame == getFrameCount())
            {
                running = false;
                GameCanvas.enemies[Fighter.selectedIndex].canMoveRight = true;
                GameCanvas.enemies[Fighter.selectedIndex].rightLimit = 6000;
            }
            break;

        case 10:
        case 11:
            if(frame == getFrameCount())
            {
                running = false;
                Controller.onEffectEnd();
            }
            break;

        case 12:
            if(frame == 0)
                GameCanvas.setFadeRange(0, 6, 0, 6);
            if(frame == 9)
                GameCanvas.setFadeColors(0, 0xff0000, 3);
            if(frame == getFrameCount())
            {
                running = false;
                resetActors();
            }
            break;

        case 13:
            if(frame == 8)
                dx = 0;
            if(frame == getFrameCount())
            {
                running = false;
                GameCanvas.enemies[Fighter.selectedIndex].canMoveLeft = true;
                GameCanvas.enemies[Fighter.selectedIndex].leftLimit = 3000;
            }
            break;

        case 14:
            if(frame == getFrameCount())
            {
                running = false;
                if(GameCanvas.warriors[Utils.heroIndex].kind == 8)
                {
                    GameCanvas.warriors[Utils.heroIndex].setKind((byte)0);
                    GameCanvas.slotOrder[Utils.heroIndex] = (byte)Utils.heroIndex;
                }
                // Adds a quarter of maxLife, capped at maxLife. For example, maxLife 200
                // adds 50.
                GameCanvas.warriors[Utils.heroIndex].life += GameCanvas.warriors[Utils.heroIndex].maxLife >> 2;
                if(GameCanvas.warriors[Utils.heroIndex].life > GameCanvas.warriors[Utils.heroIndex].maxLife)
                    GameCanvas.warriors[Utils.heroIndex].life = GameCanvas.warriors[Utils.heroIndex].maxLife;
                GameCanvas.showValue(GameCanvas.warriors[Utils.heroIndex].x - 5, GameCanvas.warriors[Utils.heroIndex].y - 45, GameCanvas.warriors[Utils.heroIndex].maxLife >> 2, 2);
            }
            break;

        case 17:
            // Aims only when dx is still 0, so a nonzero dx passed to start skips aiming.
            if(dx == 0)
            {
                int angle = Utils.angleIndex(GameCanvas.enemies[Fighter.selectedIndex].x - x, GameCanvas.enemies[Fighter.selectedIndex].y - (y + GameCanvas.enemies[Fighter.selectedIndex].height / 2));
                // Angle indices wrap at 40, so the +10 on the next line shifts by a quarter of
                // that cycle to give the second component. Multiplying by 32 and shifting by 6
                // halves the table value: an entry of 64 gives a speed of 32.
                dx = (Utils.sinTable[angle] * 32) >> 6;
                dy = (Utils.sinTable[(angle + 10) % 40] * 32) >> 6;
            }
            if(x < GameCanvas.enemies[Fighter.selectedIndex].x)
            {
                running = false;
                Controller.onEffectEnd();
            }
            break;

        case 18:
            if(frame == 5)
            {
                int angle = Utils.angleIndex((GameCanvas.enemies[Fighter.selectedIndex].x - x) + 70, GameCanvas.enemies[Fighter.selectedIndex].y - ((y - 20) + GameCanvas.enemies[Fighter.selectedIndex].height / 2));
                // Aims at a point 70 units right of the selected enemy and 20 above the effect, at
                // three eighths of the table value: an entry of 64 gives 24.
                dx = (Utils.sinTable[angle] * 24) >> 6;
                dy = (Utils.sinTable[(angle + 10) % 40] * 24) >> 6;
            }
            if(dx != 0)
                frame = 6;
            if(x < GameCanvas.enemies[Fighter.selectedIndex].x + 70)
            {
                running = false;
                Controller.onEffectEnd();
            }
            break;

        case 19:
            if(frame == 20)
            {
                GameCanvas.setFadeRange(0, 10, 0, 15);
                GameCanvas.setFadeColors(0, -1, 6);
            }
            if(frame == getFrameCount())
            {
                running = false;
                resetActors();
            }
            break;

        case 21:
            if(frame == getFrameCount())
            {
                GameCanvas.enemies[Fighter.selectedIndex].isStunned = true;
                GameCanvas.enemies[Fighter.selectedIndex].stunCounter = 408;
                running = false;
            }
            break;

        case 22:
            if(frame == getFrameCount())
            {
                running = false;
                // Adds warriors[2].moveSpeed * 15 + 25, capped at maxLife. For example,
                // moveSpeed 3 adds 70.
                GameCanvas.warriors[Utils.heroIndex].life += GameCanvas.warriors[2].moveSpeed * 15 + 25;
                if(GameCanvas.warriors[Utils.heroIndex].life > GameCanvas.warriors[Utils.heroIndex].maxLife)
                    GameCanvas.warriors[Utils.heroIndex].life = GameCanvas.warriors[Utils.heroIndex].maxLife;
                GameCanvas.showValue(GameCanvas.warriors[Utils.heroIndex].x - 5, GameCanvas.warriors[Utils.heroIndex].y - 45, GameCanvas.warriors[2].moveSpeed * 15 + 25, 2);
            }
            break;

        case 24:
            if(frame == 29)
                GameCanvas.setFadeRange(0, 6, 0, 56);
            if(frame == 68)
                GameCanvas.setFade(-1, 10);
            if(frame == getFrameCount())
            {
                running = false;
                resetActors();
            }
            // Keeps the active warrior on its last frame so its animation does not wrap while this
            // effect plays.
            if(GameCanvas.warriors[Utils.activeWarrior].frame >= GameCanvas.warriors[Utils.activeWarrior].getFrameCount() - 1)
                GameCanvas.warriors[Utils.activeWarrior].frame = GameCanvas.warriors[Utils.activeWarrior].getFrameCount() - 1;
            break;

        case 26:
        case 29:
        case 32:
            // Ends once the effect passes the target warrior, then puts that warrior into kind 6
            // or kind 3 depending on Config.secondAttack.
            if(x > GameCanvas.warriors[Fighter.targetIndex].x)
            {
                running = false;
                if(Config.secondAttack)
                    GameCanvas.warriors[Fighter.targetIndex].setKind((byte)6);
                else
                    GameCanvas.warriors[Fighter.targetIndex].setKind((byte)3);
            }
            break;

        case 27:
            if(frame == getFrameCount())
            {
                running = false;
                // Ending this effect zeroes the active warrior's energy, sets its speedY to 30 and
                // turns autoFight off.
                GameCanvas.warriors[Utils.activeWarrior].energy = 0;
                GameCanvas.warriors[Utils.activeWarrior].speedY = 30;
                GameCanvas.autoFight = false;
            }
            break;

        case 28:
            if(frame == getFrameCount())
                running = false;
            break;

        case 30:
            if(frame == 6)
                GameCanvas.setFadeRange(0, 10, 0, 10);
            if(frame == getFrameCount())
            {
                running = false;
                // Warriors with kind 8 are left out of the setKind(3) reset.
                for(int i = 0; i < GameCanvas.warriorCount; i++)
                    if(GameCanvas.warriors[i].kind != 8)
                        GameCanvas.warriors[i].setKind((byte)3);

            }
            break;

        case 31:
            if(frame == 20)
                GameCanvas.setFadeRange(5, 0, 16, 0);
            if(frame == getFrameCount())
            {
                running = false;
                for(int i = 0; i < GameCanvas.warriorCount; i++)
                    if(GameCanvas.warriors[i].kind != 8)
                        GameCanvas.warriors[i].setKind((byte)3);

            }
            break;

        case 33:
            if(frame == 6)
                GameCanvas.setFadeRange(0, 10, 0, 10);
            if(frame == getFrameCount())
            {
                running = false;
                for(int i = 0; i < GameCanvas.warriorCount; i++)
                    if(GameCanvas.warriors[i].kind != 8)
                        GameCanvas.warriors[i].setKind((byte)3);

            }
            break;

        case 35:
            if(frame == 12)
                GameCanvas.setFadeRange(0, 10, 0, 10);
            // Holds the first enemy on its last frame on every tick of this effect.
            GameCanvas.enemies[0].frame = GameCanvas.enemies[0].getFrameCount() - 1;
            if(frame == getFrameCount())
            {
                running = false;
                for(int i = 0; i < GameCanvas.warriorCount; i++)
                    if(GameCanvas.warriors[i].kind != 8)
                        GameCanvas.warriors[i].setKind((byte)3);

            }
            break;
        }
        // With several players ticking, active holds the state of whichever ticked last.
        active = running;
        // frame runs from 0 up to getFrameCount inclusive and then wraps to 0. A row of 6 bytes
        // cycles through frames 0 to 5.
        if(frame < getFrameCount())
            frame++;
        else
            frame = 0;
    }

    /**
     * Advances without any script: on the last index of the current row it rewinds to 0 and stops.
     * It uses the same bound as getFrameCount.
     */
    final void step()
    {
        if(frame < frameData[effectId][kind].length - 1)
        {
            frame++;
        } else
        {
            frame = 0;
            running = false;
        }
    }

    /**
     * An effect counts as loaded when its image slot is non-null, so the data file is read only
     * alongside a fresh image load.
     */
    static void loadEffect(int i)
    {
        if(images[i] == null)
        {
            images[i] = Utils.loadImage(12, "e" + i);
            readEffectData(i);
        }
    }

    /**
     * Clears every cache slot for id i, so the next loadEffect reads both the image and the data
     * again.
     */
    static void unloadEffect(int i)
    {
        images[i] = null;
        effectCoords[i] = null;
        effectLinks[i] = null;
        frameData[i] = null;
    }

    static void unloadAllExcept()
    {
        for(int i = 0; i < 32; i++)
            if(i != 20 && i != 16)
                unloadEffect(i);

    }

    /**
     * The layout is a short count followed by that many quad shorts, then a byte count of link
     * groups, each a short length and shorts, then a byte count of frame rows, each a byte length
     * and bytes.
     */
    private static void readEffectData(int i)
    {
        DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/res/effect/" + i + ".mf"));
        try
        {
            effectCoords[i] = new short[dis.readShort()];
            for(int j = 0; j < effectCoords[i].length; j++)
                effectCoords[i][j] = dis.readShort();

            // readByte is signed, so group and row counts must stay below 128, or the array size
            // is negative.
            effectLinks[i] = new short[dis.readByte()][];
            for(int j = 0; j < effectLinks[i].length; j++)
            {
                effectLinks[i][j] = new short[dis.readShort()];
                for(int k = 0; k < effectLinks[i][j].length; k++)
                    effectLinks[i][j][k] = dis.readShort();

            }

            frameData[i] = new byte[dis.readByte()][];
            for(int j = 0; j < frameData[i].length; j++)
            {
                frameData[i][j] = new byte[dis.readByte()];
                for(int k = 0; k < frameData[i][j].length; k++)
                    frameData[i][j][k] = dis.readByte();

            }

            dis.close();
            System.gc();
        }
        catch(IOException ex)
        {
            // On a read error the exception is printed and any arrays already built stay in place,
            // partly filled.
            System.out.println("readEffectData ex = " + ex);
        }
    }

    /**
     * Puts every running enemy into kind 3. This is the shared ending for scripts 0, 2, 12, 19 and
     * 24.
     */
    private static void resetActors()
    {
        for(int i = 0; i < GameCanvas.enemies.length; i++)
            if(GameCanvas.enemies[i].running)
                GameCanvas.enemies[i].setKind((byte)3);

    }

    /**
     * Returns the last valid frame index, not the number of frames: a row of 6 bytes gives 5.
     */
    public final int getFrameCount()
    {
        return frameData[effectId][kind].length - 1;
    }

    final short getFrameByte(int i)
    {
        // The argument selects the row directly rather than using kind. The byte is
        // sign-extended.
        return (short)frameData[effectId][i][frame];
    }

    final short[] getFrameLinks(int i)
    {
        // Link groups are numbered from 1, so i = 1 reads group 0.
        return effectLinks[effectId][i - 1];
    }

    /**
     * The sign of i is ignored and quad |i| - 1 is read as four consecutive shorts. For example, i
     * = -3 gives j = 2 and entries 8 to 11. A new array is built on each call.
     */
    final short[] getFrameQuad(int i)
    {
        int j = Math.abs(i) - 1;
        short[] quad = new short[4];
        for(int k = 0; k < quad.length; k++)
            quad[k] = effectCoords[effectId][(j << 2) + k];

        return quad;
    }

    final Image getFrameImage()
    {
        return images[effectId];
    }

    public final int getOffset(int i)
    {
        // Returns its argument unchanged, so effects add no offset.
        return i;
    }

    /**
     * Index into the static caches, so it must lie between 0 and 31.
     */
    private byte effectId;
    /**
     * All four caches share slot numbering by effect id, and unloadAllExcept walks the same 32
     * slots.
     */
    static Image images[] = new Image[32];
    private static short effectCoords[][] = new short[32][];
    private static short effectLinks[][][] = new short[32][][];
    private static byte frameData[][][] = new byte[32][][];
    /**
     * -1 disables the countdown in render and drawValue. Any other value stops the effect once it
     * has been decremented past 0.
     */
    private int timer;
    /**
     * Selects the script branch in tick. Values with no case, including -1, do nothing.
     */
    private int type;
    private int amount;
    private int colorIndex;
    static boolean active;
    static boolean ready;
    /**
     * Records the type of the most recent start call, even when no pooled player was free.
     */
    static int lastType;

}
