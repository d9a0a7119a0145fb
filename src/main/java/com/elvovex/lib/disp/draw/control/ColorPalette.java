package com.elvovex.lib.disp.draw.control;

/**
 * Built from a group of base colors this creates different color ranges (from white to
 * the base color and from the base color to black).
 */
public class ColorPalette {
  
  final private int[] colors;
  
  public ColorPalette(int[] colors) {
    this.colors = colors;
  }
  
  /**
   * Brightness is a percentage: positive moves toward white, negative toward black. Example: red
   * 200 at 50 becomes 200 + 55*50/100 = 227; at -50 it becomes 100.
   */
  public int getColor(int channel, int brightness) {
    int color = colors[channel] & 0xFFFFFF;
    int r = color >> 16;
    int g = (color >> 8) & 0xFF;
    int b = color & 0xFF;
    // apply brightness change
    if (brightness >= 0) {
      // lighten
      r += (255 - r) * brightness / 100;
      g += (255 - g) * brightness / 100;
      b += (255 - b) * brightness / 100;
    }
    else {
      // darken
      r += brightness * r / 100;
      g += brightness * g / 100;
      b += brightness * b / 100;
    }
    
    // Alpha is forced opaque; the base color's own alpha was masked off.
    return 0xFF000000 | (r << 16) | (g << 8) | b;
  }
  
  /**
   * Cycles through every base color first, then the next brightness step. With 4 colors, index 5
   * gives channel 1 at brightness -20. Indexes from 17 times the length upward overflow the table.
   */
  public int getColor(int index) {
    int length = colors.length;
    int channel = index % length;
    
    final int[] brightnesses = new int[17];
    brightnesses[1] = 20;
    brightnesses[2] = -20;
    brightnesses[3] = 40;
    brightnesses[4] = -40;
    brightnesses[5] = 60;
    brightnesses[6] = -60;
    brightnesses[7] = 10;
    brightnesses[8] = -10;
    brightnesses[9] = 30;
    brightnesses[10] = -30;
    brightnesses[11] = 50;
    brightnesses[12] = -50;
    brightnesses[13] = 70;
    brightnesses[14] = -70;
    brightnesses[15] = 80;
    brightnesses[16] = -80;
    
    // Slot 0 stays 0, so the first pass returns the unchanged base colors.
    int brightness = brightnesses[index / length];
    
    return getColor(channel, brightness);
  }
  
  public int getLength() {
    return colors.length;
  }
  
}
