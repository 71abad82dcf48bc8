/*
 * Test runner that shares one Backend across all tests. Its static SERVER is created once, when
 * the class is first loaded and before any test builds an Application. It makes URLConnection
 * content come back as a raw stream, starts the backend, installs the backend's TLS client context
 * as the HTTPS default and sets the ysxy.server property to the backend's address.
 * createClassLoaderConfig keeps the backend package and this class outside the instrumenting class
 * loader, so every test sees this same instance.
 */
package com.raldara.yishuxiyi;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import backend.Backend;

/**
 * Starts one replacement backend on a free loopback port before any Application is created (the
 * app's Application loads the data dictionary at start), points the app's server setting at it and
 * trusts its certificate; makes URLConnection.getContent() answer a stream, as on Android.
 * The server's classes and this runner stay outside Robolectric's sandbox, so every test shares them.
 */
public class ServerTestRunner extends RobolectricTestRunner {

    public static final Backend SERVER = start();

    public ServerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static Backend start() {
        // On Android URLConnection.getContent() hands back the response stream whatever its type,
        // and the work and topic editors read their photos so; the host JVM would make AWT images.
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
        try {
            // Port 0 lets the system choose a free port.
            Backend backend = new Backend(0).start();
            // Every HttpsURLConnection made after this point uses the backend's client context.
            HttpsURLConnection.setDefaultSSLSocketFactory(backend.clientContext().getSocketFactory());
            System.setProperty("ysxy.server", backend.address());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes that are not acquired come from the ordinary class loader, so SERVER is the same
        // object in every test.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                .doNotAcquireClass(ServerTestRunner.class)
                .build();
    }
}
