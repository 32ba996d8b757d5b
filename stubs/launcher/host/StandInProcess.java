// Part of the host stand-in: runs the portal and game-server stand-in in a JVM of its own, so that it shares no static
// state (SharedConfig, the serializer) with the game, and points the game at it through TestMarkerFile.tst.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StandInProcess {
    private final Process process;
    public final String portalUrl;

    /** Starts the stand-in with its accounts in usersFile and writes its address into externalFilesDir/TestMarkerFile.tst. */
    public StandInProcess(File usersFile, File externalFilesDir) throws IOException {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "net.quamefen.snake.standin.StandInServer", usersFile.getAbsolutePath(), "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("Portal: ")) {
            process.destroy();
            throw new IOException("the server stand-in did not start: " + line);
        }
        portalUrl = line.split(" ")[1];
        File marker = new File(externalFilesDir, "TestMarkerFile.tst");
        marker.getParentFile().mkdirs();
        Files.writeString(marker.toPath(), portalUrl, StandardCharsets.UTF_8);
        Thread drain = new Thread(() -> {
            try {
                String l;
                while ((l = out.readLine()) != null) System.out.println("[stand-in] " + l);
            } catch (IOException ignored) {
            }
        }, "stand-in output");
        drain.setDaemon(true);
        drain.start();
    }

    public void stop() {
        process.destroy();
    }
}
