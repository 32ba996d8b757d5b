/*
 * Contract for fetching one asset file by URL and reporting progress, success or failure to a
 * listener.
 */
package net.quamefen.snake.engine.client.asset.loader;

public interface AssetFileLoader {
  public interface Listener {
    public void onSuccess();
    public void onFailure();
    public void onProgress(double loadedBytes);
  }

  public void loadAssetFile(String url, Listener listener);
}
