package unnamed;

import java.io.File;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class as MicroEmulator runs the game: loaded by the emulator's MIDlet class loader,
 * which sends the game's "".getClass().getResourceAsStream calls to its resources.
 */
public class HostRunner extends BlockJUnit4ClassRunner {

    public HostRunner(Class<?> testClass) throws Exception {
        super(load(testClass));
    }

    private static Class<?> load(Class<?> testClass) throws Exception {
        Headless.main(new String[] {"--rms", "memory"});
        MIDletClassLoader loader = new MIDletClassLoader(HostRunner.class.getClassLoader()) {
            public boolean classLoadByParent(String name) {
                return name.startsWith("org.junit.") || name.startsWith("org.microemu.") || super.classLoadByParent(name);
            }
        };
        loader.addURL(new File("target/classes").toURI().toURL());
        loader.addURL(new File("target/test-classes").toURI().toURL());
        MIDletResourceLoader.classLoader = loader;
        return loader.loadClass(testClass.getName());
    }
}
