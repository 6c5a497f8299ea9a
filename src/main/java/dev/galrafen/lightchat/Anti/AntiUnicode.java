/*
 * Holds no members, so it neither listens to events nor filters anything.
 */
package dev.galrafen.lightchat.Anti;

public class AntiUnicode {
}
