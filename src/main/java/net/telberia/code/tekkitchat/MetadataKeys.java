package net.telberia.code.tekkitchat;

/**
 * Constants containing metadata key names for different things that need to be
 * stored in players.
 *
 */
public final class MetadataKeys {
  /**
   * The TekkitChat_ prefix keeps these keys apart from metadata other plugins store on the same
   * player.
   */
  public static final String CURRENT_CHANNEL_KEY = "TekkitChat_currentChannel";
  public static final String CHANNELS_KEY = "TekkitChat_channels";
}
