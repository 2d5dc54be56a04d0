/*
 * Loads one image from a resource path; on an IOException image stays null and the path is
 * printed.
 */
package brisavo;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// 图片容器，image 为空表示加载失败
public final class ImageHolder {
  public Image image;

  public ImageHolder(String path) {
    try {
      image = Image.createImage(path);
    } catch (IOException e) {
      System.out.println("加图片出错！" + path);
    }
  }
}
