/*
 * Installs AllPermissionsFileService and AllPermissionsBrowserService in ClientEnvironmentAdapter
 * and runs them against a temporary folder. The file tests store bytes and read them back, then
 * probe a missing file and a directory. The browser test runs `touch` as the browser command and
 * waits for the file it creates.
 */
package com.solvozo.base.trusted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.IBrowserService;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ServiceException;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.IOUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The trusted file and browser services, installed the way the launchers install the configured services.
 */
public class TrustedServicesTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IFileService installFileService() {
        // Creating the service from its class name goes through ClassUtilities.createInstance
        // rather than `new`. Reading it back from the adapter checks the installation as well.
        ClientEnvironmentAdapter.setFileService(ClassUtilities.createInstance(AllPermissionsFileService.class.getName(), IFileService.class));
        return ClientEnvironmentAdapter.getFileService();
    }

    @Test
    public void clientFileIsStoredAndLoadedAgain() throws Exception {
        IFileService service = installFileService();
        File file = new File(folder.getRoot(), "data.txt");
        FileContents stored = service.storeFile(file.getPath(), new ByteArrayInputStream("content".getBytes("UTF-8")));
        assertEquals(file.getAbsolutePath(), stored.getFilePath());
        // "content" is 7 bytes in UTF-8.
        assertEquals(7, stored.getFileLength());
        FileContents loaded = service.openFile(file.getPath());
        assertEquals("data.txt", loaded.getFileName());
        // The test expects a trailing newline that the stored bytes lack.
        assertEquals("content\n", IOUtilities.loadToString(loaded.getInputStream(), "UTF-8"));
    }

    @Test
    public void missingAndUnwritableFilesAreReported() throws Exception {
        IFileService service = installFileService();
        // A missing file is not an error here: openFile returns contents whose stream is null.
        assertNull(service.openFile(new File(folder.getRoot(), "missing.txt").getPath()).getInputStream());
        try {
            // The folder itself is a directory, so storing to its path must fail with
            // ServiceException.
            service.storeFile(folder.getRoot().getPath(), new ByteArrayInputStream(new byte[1]));
            fail();
        } catch (ServiceException expected) {
        }
    }

    @Test
    public void browserCommandRunsWithTheUrlAsOneArgument() throws Exception {
        File target = new File(folder.getRoot(), "a%20b");
        ClientEnvironmentAdapter.setBrowserService(new AllPermissionsBrowserService("touch"));
        IBrowserService service = ClientEnvironmentAdapter.getBrowserService();
        // The command is the program name, a space and the encoded URL, where a space becomes %20
        // and a quote becomes %22.
        assertEquals("touch " + folder.getRoot() + "/a%20b%22", new AllPermissionsBrowserService("touch").getOSSpecificBrowserCommand(folder.getRoot() + "/a b\""));
        // The path contains a space that is passed on encoded, so touch receives the single
        // argument "a%20b" and creates the target file.
        service.showDocument(new File(folder.getRoot(), "a b").getPath(), "_blank");
        // The command runs without the caller waiting for it, so the test polls for at most 50 ×
        // 100 ms, which is 5 s.
        for (int i = 0; i < 50 && !target.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(target.exists());
    }
}
