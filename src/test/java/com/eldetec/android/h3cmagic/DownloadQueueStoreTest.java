/*
 * Checks the download queue that DownloadDao keeps in the app's database. A user and a bound
 * device are first put into UserCache and DeviceCache, and the same pending record is then queued
 * twice, taken back, marked successful and queued again.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.dao.DownloadDao;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download queue kept in the app's database (DownloadDao through GeekDb). */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueStoreTest {

    /**
     * Each call builds an identical pending record whose user id is the 42 and GW7 set in the
     * test, joined. The path holds an apostrophe so the test shows quoting survives the store.
     */
    private static DownloadFile file(String name) {
        DownloadFile file = new DownloadFile();
        file.setUserId("42GW7");
        file.setName(name);
        file.setPath("/photos/it's/");
        file.setPartitionName("sda1");
        file.setTime("1700000000");
        file.setLoadType(LoadFileTypeEnum.NOT.getType());
        return file;
    }

    @Test
    public void queuedFileIsStoredOnceAndTakenInTurnUntilItSucceeds() {
        User user = new User();
        user.setUserId("42");
        user.setBindGwSn("GW7");
        UserCache.putUser(user);
        Device device = new Device();
        device.setGwSn("GW7");
        DeviceCache.putDevice(device);

        assertTrue(DownloadDao.saveDownloadFile(file("a.jpg")));
        // While a matching record is still pending, a second save returns false and nothing is
        // added.
        assertFalse("the same pending file is not queued twice", DownloadDao.saveDownloadFile(file("a.jpg")));
        DownloadFile next = DownloadDao.getNotDownloadFileFirst();
        assertEquals("a.jpg", next.getName());
        // Looking the record up by the id that getNotDownloadFileFirst returned gives back the
        // same path, apostrophe intact.
        assertEquals("/photos/it's/", DownloadDao.getDownloadFileById(next.getId()).getPath());

        // Marking the record SUCCESS takes it out of the pending queue, so no next file remains.
        // It then counts among the successful downloads, and an identical record can be queued
        // once more.
        DownloadDao.updateDfDateAndType(next.getId(), LoadFileTypeEnum.SUCCESS.getType(), 5L);
        assertNull(DownloadDao.getNotDownloadFileFirst());
        assertEquals(1, DownloadDao.getSuccessDownloadFiles().size());
        assertTrue("a finished file may be queued again", DownloadDao.saveDownloadFile(file("a.jpg")));
    }
}
