/*
 * Stand-in for the router's disk (tests and the start only, not in the app): the storage a router
 * of this kind holds, kept as a temporary folder, one sub-folder per partition (sda… the internal
 * disk, others a USB disk). It answers the app's `ihomers/app/file` requests that are not about
 * photos (disks, folder listings and search, file operations, the backup to USB, offline download
 * tasks, large-upload offsets) and port 20016 (uploads and downloads of the disk's files). An
 * offline task can't fetch anything from outside this machine: it runs for a few seconds and then
 * leaves a file of the task's name in /下载/ of the internal disk.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntFunction;

import javax.imageio.ImageIO;

final class RouterDisk {

    private static final int PAGE = 20;
    /** The disk serves files at RATE bytes a second, in pieces of CHUNK bytes. */
    private static final int RATE = 1024 * 1024;
    private static final int CHUNK = 64 * 1024;
    /** How long an offline task takes, in ms of real time while it runs. */
    private static final long TASK_MILLIS = 6000;

    /** The disk: one folder per partition. */
    final File root;
    /** Beside the disk: unplugged USB partitions and the parts of large uploads. */
    private final File side;
    /** The router's settings by eleType (1112: what the backup to USB copies, and where). */
    private final IntFunction<JSONObject> settings;
    /** Offline download tasks by taskID, oldest first. */
    private final Map<Long, JSONObject> tasks = new LinkedHashMap<>();
    /** The fields each upload came with (tags, place, time), by partition-relative path. */
    final Map<String, JSONObject> uploads = new ConcurrentHashMap<>();
    private long lastTaskId;
    private volatile boolean backingUp;

    RouterDisk(String gwSn, IntFunction<JSONObject> settings) {
        this.settings = settings;
        try {
            root = Files.createTempDirectory("router-" + gwSn + "-disk").toFile();
            side = Files.createTempDirectory("router-" + gwSn + "-side").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        root.deleteOnExit();
        side.deleteOnExit();
    }

    /**
     * Back to the disk the router started with: an internal disk (partition sda1) and a USB disk
     * (sdb1), with a few folders and files of several types; images are real JPEGs.
     */
    synchronized void reset() {
        delete(root);
        delete(side);
        tasks.clear();
        uploads.clear();
        write("sda1/文档/说明.txt", "router disk".getBytes(StandardCharsets.UTF_8));
        write("sda1/文档/报告.doc", new byte[2048]);
        write("sda1/照片/IMG_0001.jpg", jpeg(new Color(200, 60, 40)));
        write("sda1/照片/IMG_0002.jpg", jpeg(new Color(40, 120, 200)));
        write("sda1/音乐/song.mp3", new byte[4096]);
        write("sda1/视频/clip.mp4", new byte[8192]);
        write("sda1/下载/linux.torrent", "d8:announce0:e".getBytes(StandardCharsets.UTF_8));
        write("sdb1/备份/old.zip", new byte[1024]);
        write("sdb1/IMG_0100.jpg", jpeg(new Color(60, 160, 60)));
    }

    /** The file at a partition-relative path ("sda1/照片/a.jpg"). */
    File file(String path) {
        return new File(root, path);
    }

    void write(String path, byte[] bytes) {
        File file = file(path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }

    private static byte[] jpeg(Color color) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        return jpeg(image);
    }

    private static byte[] jpeg(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A `file` request's command ({eleType, attributeStatus}). */
    synchronized JSONObject file(JSONObject command) {
        Object status = command.get("attributeStatus");
        JSONObject a = status instanceof String ? JSON.parseObject((String) status)
                : status instanceof JSONObject ? (JSONObject) status : new JSONObject();
        try {
            switch (command.getIntValue("eleType")) {
                case 1217: return reply("0", devices());
                case 1262: return eject(a);
                case 1201: return list(a);
                case 1204: return operate(a);
                case 1219: return deleteMany(a);
                case 1218: return backup(a);
                case 1271: return reply("0", JSON.parseArray("[{\"start_offset\":" + part(a).length() + "}]"));
                case 1270: part(a).delete(); return reply("0", null);
                case 1275: return addTask(a);
                case 1273: return running();
                case 1274: return finished(a);
                case 1276: return control(a);
                default: return reply("404", null);
            }
        } catch (IOException e) {
            return reply("106", null);
        }
    }

    private static JSONObject reply(String retCode, Object attributeStatus) {
        JSONObject reply = new JSONObject();
        reply.put("retCode", retCode);
        reply.put("attributeStatus", attributeStatus == null ? new JSONObject() : attributeStatus);
        return reply;
    }

    // ---- disks and partitions

    private File[] partitions() {
        File[] parts = root.listFiles(File::isDirectory);
        Arrays.sort(parts);
        return parts;
    }

    private static boolean internal(String partition) {
        return partition.startsWith("sda");
    }

    /** One device per disk (sda, sdb…), each with its partitions; spaces in KB. */
    private JSONArray devices() {
        Map<String, JSONObject> devices = new LinkedHashMap<>();
        for (File part : partitions()) {
            String disk = part.getName().replaceAll("\\d+$", "");
            JSONObject device = devices.computeIfAbsent(disk, k -> {
                JSONObject d = new JSONObject(new LinkedHashMap<>());
                d.put("deviceBrand", internal(k) ? "Internal" : "USB-Disk");
                d.put("deviceManuinfo", k);
                d.put("deviceFlag", 1);
                d.put("deviceType", internal(k) ? 0 : 1);
                d.put("partitionList", new JSONArray());
                return d;
            });
            long total = total(disk);
            JSONObject p = new JSONObject(new LinkedHashMap<>());
            p.put("partitionName", part.getName());
            p.put("partitionDisplayName", (internal(disk) ? "内置硬盘" : "USB存储") + part.getName().substring(disk.length()));
            p.put("partitionStatus", "1");
            p.put("totalSpace", total);
            p.put("remainingSpace", total - kilobytes(part));
            device.getJSONArray("partitionList").add(p);
        }
        return new JSONArray(new ArrayList<>(devices.values()));
    }

    /** A disk's size in KB (a 1 TB internal disk, a 32 GB USB disk). */
    private static long total(String disk) {
        // The sizes are fixed figures and are never read from the file system under the temporary
        // folder. remainingSpace is this figure minus the partition's whole content, rounded up to
        // KB. For example, 2049 bytes of files gives (2049 + 1023) / 1024 = 3, so the internal
        // disk reports 976_762_581.
        return internal(disk) ? 976_762_584L : 31_250_000L;
    }

    private static long kilobytes(File file) {
        return (size(file) + 1023) / 1024;
    }

    /**
     * What the router's settings report about its disks, as getlist reads them: 1106 the disk
     * card (sizes in KB), 1112 whether each backup folder exists, 1113 diskInit (1 formatted, 0
     * no internal disk) unless set since.
     */
    void report(int eleType, JSONObject attributes) {
        if (eleType == 1106) {
            Map<String, JSONObject> disks = new LinkedHashMap<>();
            for (File part : partitions()) {
                String disk = part.getName().replaceAll("\\d+$", "");
                JSONObject d = disks.computeIfAbsent(disk, k -> new JSONObject(new LinkedHashMap<>()));
                d.put("diskName", internal(disk) ? "内置硬盘" : "USB存储");
                d.put("diskTotalSpace", total(disk));
                d.put("diskUsedSpace", d.getLongValue("diskUsedSpace") + kilobytes(part));
                d.put("diskWarningLevel", "0");
                d.put("diskWarningMsg", "");
            }
            attributes.put("diskDeviceList", new JSONArray(new ArrayList<>(disks.values())));
        } else if (eleType == 1112 && attributes.get("dirLists") instanceof JSONArray) {
            for (Object dir : attributes.getJSONArray("dirLists")) {
                String name = ((JSONObject) dir).getString("dirList");
                ((JSONObject) dir).put("dirListExist", name != null && !name.isEmpty() && file(name).isDirectory() ? 1 : 0);
            }
        } else if (eleType == 1113) {
            boolean internal = false;
            for (File part : partitions()) {
                internal |= internal(part.getName());
            }
            attributes.putIfAbsent("diskInit", internal ? 1 : 0);
        }
    }

    /** A setting the app stored (ctrl): 1113 diskInit 1 formats the internal disk. */
    synchronized void control(int eleType, JSONObject attributes) {
        if (eleType == 1113 && attributes.getIntValue("diskInit") == 1) {
            for (File part : partitions()) {
                if (internal(part.getName())) {
                    delete(part);
                }
            }
        }
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        long size = file.isFile() ? file.length() : 0;
        for (File child : children == null ? new File[0] : children) {
            size += size(child);
        }
        return size;
    }

    /** Eject: the USB device's partitions leave the disk (unplugged beside it). */
    private JSONObject eject(JSONObject a) throws IOException {
        boolean found = false;
        for (File part : partitions()) {
            if (!internal(part.getName()) && part.getName().startsWith(String.valueOf(a.getString("manuinfo")))) {
                File unplugged = new File(side, "unplugged");
                unplugged.mkdirs();
                Files.move(part.toPath(), new File(unplugged, part.getName()).toPath());
                found = true;
            }
        }
        return reply(found ? "0" : "125", null);
    }

    // ---- listing and file operations

    /** A folder of a partition, from the app's "/"-rooted path; null when the partition is gone. */
    private File folder(String partition, String path) {
        File part = new File(root, String.valueOf(partition));
        if (partition == null || partition.isEmpty() || !part.isDirectory()) {
            return null;
        }
        return path == null || path.isEmpty() ? part : new File(part, path);
    }

    private JSONObject list(JSONObject a) {
        String partition = a.getString("partitionName");
        File dir = folder(partition, a.getString("path"));
        if (dir == null) {
            return reply("103", null);
        }
        if (!dir.isDirectory()) {
            return reply("112", null);
        }
        List<File> found = new ArrayList<>();
        String key = a.getString("searchKey");
        if (key == null || key.isEmpty()) {
            found.addAll(Arrays.asList(dir.listFiles()));
        } else {
            search(dir, key.toLowerCase(Locale.ROOT), found);
        }
        int order = a.getIntValue("orderBy") == 0 ? 6 : a.getIntValue("orderBy");
        Comparator<File> by = order <= 2 ? Comparator.comparingLong(File::lastModified)
                : order <= 4 ? Comparator.comparingLong(RouterDisk::size)
                : Comparator.comparing(File::getName);
        if (order % 2 == 0) {
            by = by.reversed();
        }
        found.sort(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(by));
        int from = (Math.max(1, a.getIntValue("pageNumber")) - 1) * PAGE;
        if (from >= found.size()) {
            return reply("110", null);
        }
        JSONArray rows = new JSONArray();
        File part = new File(root, partition);
        for (File f : found.subList(from, Math.min(found.size(), from + PAGE))) {
            rows.add(row(part, f));
        }
        return reply("0", rows);
    }

    private static void search(File dir, String key, List<File> found) {
        for (File f : dir.listFiles()) {
            if (f.getName().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(f);
            }
            if (f.isDirectory()) {
                search(f, key, found);
            }
        }
    }

    /** A listing row: {name, path ("/"-rooted folder, ending in "/"), time, type, fileType, sizes}. */
    private static JSONObject row(File part, File f) {
        String parent = part.toPath().relativize(f.getParentFile().toPath()).toString().replace(File.separatorChar, '/');
        JSONObject row = new JSONObject(new LinkedHashMap<>());
        row.put("name", f.getName());
        row.put("path", parent.isEmpty() ? "/" : "/" + parent + "/");
        row.put("time", time(f.lastModified()));
        int type = f.isDirectory() ? 1 : type(f.getName());
        row.put("type", type);
        row.put("fileType", type);
        row.put("fileSize", f.isDirectory() ? 0 : (f.length() + 1023) / 1024);
        row.put("fileSizeByte", f.isDirectory() ? 0 : f.length());
        row.put("partitionName", part.getName());
        return row;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** The router's kind of a file, by its extension. */
    static int type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "bmp": case "webp": return 3;
            case "gif": return 100;
            case "mp3": case "wav": case "flac": case "aac": case "m4a": case "ogg": return 4;
            case "mp4": case "avi": case "mkv": case "mov": case "3gp": case "rmvb": case "flv": return 5;
            case "torrent": return 6;
            case "txt": case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx": case "pdf": return 101;
            case "zip": case "rar": case "7z": case "gz": case "tar": return 102;
            case "apk": return 103;
            default: return 104;
        }
    }

    /** 1204: type 1 move, 2 copy, 3 delete, 4 rename, 5 new folder; forceProc 2 overwrites. */
    private JSONObject operate(JSONObject a) throws IOException {
        String partition = a.getString("partitionName");
        File dir = folder(partition, a.getString("path"));
        String name = a.getString("name");
        if (dir == null) {
            return reply("103", null);
        }
        if (name == null || name.isEmpty() || name.contains("/")) {
            return reply("106", null);
        }
        File source = new File(dir, name);
        int type = a.getIntValue("type");
        if (type == 5) {
            return reply(source.exists() ? "105" : source.mkdirs() ? "0" : "106", null);
        }
        if (!source.exists()) {
            return reply(a.getIntValue("fileType") == 1 ? "112" : "111", null);
        }
        if (type == 3) {
            delete(source);
            return reply(source.delete() ? "0" : "106", null);
        }
        File target;
        if (type == 4) {
            String rename = a.getString("rename");
            if (rename == null || rename.isEmpty() || rename.contains("/")) {
                return reply("106", null);
            }
            target = new File(dir, rename);
        } else {
            String to = a.getString("toPartitionName");
            File toDir = folder(to == null || to.isEmpty() ? partition : to, a.getString("toDir"));
            if (toDir == null) {
                return reply("103", null);
            }
            if (!toDir.isDirectory() || (toDir.getCanonicalPath() + "/").startsWith(source.getCanonicalPath() + "/")) {
                return reply("106", null);
            }
            target = new File(toDir, name);
            if (target.getCanonicalFile().equals(source.getCanonicalFile())) {
                return reply(type == 1 ? "0" : source.isDirectory() ? "105" : "104", null);
            }
        }
        if (target.exists()) {
            if (a.getIntValue("forceProc") != 2) {
                return reply(target.isDirectory() ? "105" : "104", null);
            }
            delete(target);
            target.delete();
        }
        if (type == 2) {
            copy(source, target);
        } else {
            Files.move(source.toPath(), target.toPath());
        }
        return reply("0", null);
    }

    private static void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            for (File child : source.listFiles()) {
                copy(child, new File(target, child.getName()));
            }
        } else {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** 1219: {fileList: [{fileName, path, partitionName}]}. */
    private JSONObject deleteMany(JSONObject a) {
        JSONArray files = a.getJSONArray("fileList");
        for (int i = 0; files != null && i < files.size(); i++) {
            JSONObject f = files.getJSONObject(i);
            File dir = folder(f.getString("partitionName"), f.getString("path"));
            if (dir == null) {
                return reply("103", null);
            }
            File file = new File(dir, String.valueOf(f.getString("fileName")));
            if (!file.exists()) {
                return reply("111", null);
            }
            delete(file);
            file.delete();
        }
        return reply("0", null);
    }

    // ---- backup of the internal disk to USB

    /**
     * 1218: copies the folders the backup settings (1112 dirLists, "sda1/文档/") name to the USB
     * partition of distPath ("sdb1/"), under the same path ("sdb1/sda1/文档/"); statusType 4
     * while it runs (134 for another start), lastTime when done.
     */
    private JSONObject backup(JSONObject a) {
        if (backingUp) {
            return reply("134", null);
        }
        JSONObject set = settings.apply(1112);
        String dist = String.valueOf(set.getString("distPath")).replace("/", "");
        File usb = internal(dist) ? null : folder(dist, "");
        JSONArray dirs = set.getJSONArray("dirLists");
        boolean source = false;
        for (File part : partitions()) {
            source |= internal(part.getName());
        }
        if (!source) {
            return reply("145", null);
        }
        if (usb == null || dirs == null || dirs.isEmpty()) {
            return reply(usb == null ? "126" : "128", null);
        }
        backingUp = true;
        set.put("statusType", 4);
        Thread copier = new Thread(() -> {
            try {
                // The copy always starts after one fixed second, however much the folders hold.
                // After that, statusType stays 4 only as long as the local copy takes.
                Thread.sleep(1000);
                for (Object dir : dirs) {
                    String name = ((JSONObject) dir).getString("dirList");
                    if (name != null && !name.isEmpty() && file(name).isDirectory()) {
                        copy(file(name), new File(usb, name));
                    }
                }
                set.put("lastTime", time(System.currentTimeMillis()));
            } catch (IOException | InterruptedException e) {
                set.put("lastTime", "");
            } finally {
                set.put("statusType", 0);
                backingUp = false;
            }
        }, "router-stand-in-backup");
        copier.setDaemon(true);
        copier.start();
        return reply("0", null);
    }

    // ---- offline download

    private JSONObject addTask(JSONObject a) throws IOException {
        advance();
        String value = String.valueOf(a.getString("downloadVal")).trim();
        String name;
        if (a.getIntValue("downloadType") == 1) {
            File torrent = file(value.replaceFirst("^/?var/tmp/usb/", ""));
            if (!torrent.isFile()) {
                return reply("111", null);
            }
            name = torrent.getName().replaceFirst("\\.torrent$", "");
        } else {
            String lower = value.toLowerCase(Locale.ROOT);
            if (!lower.startsWith("http://") && !lower.startsWith("https://") && !lower.startsWith("magnet:")
                    && !lower.startsWith("ftp://") && !lower.startsWith("ed2k://") && !lower.startsWith("thunder://")) {
                return reply("106", null);
            }
            name = linkName(value);
        }
        for (JSONObject task : new ArrayList<>(tasks.values())) {
            if (value.equals(task.getString("downloadVal"))) {
                if (task.getIntValue("status") != 3) {
                    return reply("143", null);
                }
                if (a.getIntValue("forceDownload") != 1) {
                    return reply("144", null);
                }
                tasks.remove(task.getLong("taskID"));
            }
        }
        JSONObject task = new JSONObject(new LinkedHashMap<>());
        task.put("taskID", ++lastTaskId);
        task.put("taskName", name);
        task.put("downloadVal", value);
        task.put("status", 0);
        task.put("compLen", 0L);
        // Every task is the same 1 MB, whatever the link or torrent names. When it completes, the
        // file left in /下载/ is that many zero bytes, not downloaded content.
        task.put("totlLen", 1024L * 1024);
        task.put("speed", 0);
        task.put("fileType", type(name));
        task.put("createTime", time(System.currentTimeMillis()));
        task.put("since", System.currentTimeMillis());
        tasks.put(lastTaskId, task);
        return reply("0", null);
    }

    /** The file name a link names: magnet dn=, else the last part of the path. */
    private static String linkName(String link) throws IOException {
        String name = link;
        int dn = link.indexOf("dn=");
        if (link.startsWith("magnet:") && dn > 0) {
            name = java.net.URLDecoder.decode(link.substring(dn + 3).split("&")[0], "UTF-8");
        } else {
            String path = link.replaceFirst("^[a-zA-Z0-9]+://[^/]*", "").split("[?#]")[0];
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        return name.isEmpty() ? "download" + (System.currentTimeMillis() % 100000) : name;
    }

    /** Running tasks move on with real time; a task that reaches its length leaves its file. */
    private void advance() throws IOException {
        long now = System.currentTimeMillis();
        for (JSONObject task : tasks.values()) {
            if (task.getIntValue("status") != 0) {
                continue;
            }
            long total = task.getLongValue("totlLen");
            // Progress moves only when a request calls advance(), not on its own. Progress is the
            // elapsed share of TASK_MILLIS. After 3000 ms, step = 1048576 × 3000 / 6000 = 524288.
            // The reported speed is always 1048576 × 1000 / 6000 = 174762 bytes a second while
            // running. A task therefore completes at the first 1275, 1273, 1274 or 1276 request
            // after six seconds of running.
            long step = total * (now - task.getLongValue("since")) / TASK_MILLIS;
            long done = Math.min(total, task.getLongValue("compLen") + step);
            task.put("speed", (int) (total * 1000 / TASK_MILLIS));
            task.put("compLen", done);
            task.put("since", now);
            if (done >= total) {
                task.put("status", 3);
                task.put("speed", 0);
                write(downloads() + "/下载/" + task.getString("taskName"), new byte[(int) total]);
            }
        }
    }

    /** The partition offline tasks save to: the internal disk. */
    private String downloads() {
        for (File part : partitions()) {
            if (internal(part.getName())) {
                return part.getName();
            }
        }
        return "sda1";
    }

    private JSONObject running() throws IOException {
        advance();
        JSONArray list = new JSONArray();
        for (JSONObject task : tasks.values()) {
            if (task.getIntValue("status") != 3) {
                JSONObject row = new JSONObject(new LinkedHashMap<>());
                for (String key : new String[]{"status", "taskID", "taskName", "compLen", "totlLen", "speed", "fileType", "createTime"}) {
                    row.put(key, task.get(key));
                }
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            return reply("110", null);
        }
        JSONObject info = new JSONObject();
        info.put("taskNum", list.size());
        info.put("DLingList", list);
        return reply("0", new JSONArray(Arrays.asList(info)));
    }

    /** 1274: finished tasks, newest first, the page after task lastMemberId. */
    private JSONObject finished(JSONObject a) throws IOException {
        advance();
        List<JSONObject> done = new ArrayList<>();
        for (JSONObject task : tasks.values()) {
            if (task.getIntValue("status") == 3) {
                JSONObject row = new JSONObject(new LinkedHashMap<>());
                for (String key : new String[]{"taskID", "taskName", "fileType", "createTime", "totlLen"}) {
                    row.put(key, task.get(key));
                }
                row.put("fileSizeByte", task.get("totlLen"));
                done.add(0, row);
            }
        }
        long after = a.getLongValue("lastMemberId");
        int from = 0;
        while (after > 0 && from < done.size() && done.get(from).getLongValue("taskID") >= after) {
            from++;
        }
        if (from >= done.size()) {
            return reply("110", null);
        }
        JSONObject info = new JSONObject();
        info.put("taskNum", done.size());
        info.put("savePartName", downloads());
        info.put("DLCompList", done.subList(from, Math.min(done.size(), from + PAGE)));
        return reply("0", new JSONArray(Arrays.asList(info)));
    }

    /** 1276 opType: 1 delete, 2 start, 3 pause, 4 delete with file, 5 restart, 6 delete all, 7 start all, 8 pause all. */
    private JSONObject control(JSONObject a) throws IOException {
        advance();
        int op = a.getIntValue("opType");
        List<JSONObject> chosen = new ArrayList<>();
        JSONArray ids = a.getJSONArray("taskIDList");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject task = tasks.get(ids.getJSONObject(i).getLongValue("taskID"));
            if (task != null) {
                chosen.add(task);
            }
        }
        if (op >= 6) {
            chosen.addAll(tasks.values());
        }
        for (JSONObject task : chosen) {
            int status = task.getIntValue("status");
            if (op == 1 || op == 4 || op == 6) {
                tasks.remove(task.getLong("taskID"));
                if (op == 4 && status == 3) {
                    file(downloads() + "/下载/" + task.getString("taskName")).delete();
                }
            } else if ((op == 2 || op == 7) && status == 2 || op == 5) {
                if (op == 5) {
                    task.put("compLen", 0L);
                }
                task.put("status", 0);
                task.put("since", System.currentTimeMillis());
            } else if ((op == 3 || op == 8) && (status == 0 || status == 1)) {
                task.put("status", 2);
                task.put("speed", 0);
            }
        }
        return reply("0", null);
    }

    // ---- port 20016

    /** The part file of a large upload in progress (partition, folder, name), beside the disk. */
    private File part(JSONObject a) {
        return new File(side, "parts/" + a.getString("partitionName") + "/" + a.getString("path") + "/" + a.getString("name"));
    }

    /** Port 20016: uploads and downloads; null answers 404. */
    byte[] transfer(HttpExchange exchange, String path, JSONObject params, byte[] body) throws IOException {
        if (path.endsWith("/fileupload")) {
            return Http.json(upload(exchange, body));
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/download_level[012](/.*)$").matcher(path);
        File dir = m.matches() ? folder(params.getString("partitionName"), "") : null;
        File file = dir == null ? null : new File(dir, m.group(1));
        if (file == null || !file.isFile()) {
            return null;
        }
        if (!path.startsWith("/download_level0")) {
            return thumbnail(file, path.startsWith("/download_level1") ? 320 : 120);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        int from = 0;
        int to = bytes.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0].trim());
            to = ends[1].trim().isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1].trim()));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(range == null ? 200 : 206, to + 1 - from);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at <= to; at += CHUNK) {
                out.write(bytes, at, Math.min(CHUNK, to + 1 - at));
                out.flush();
                // Reads are throttled by sleeping a fixed CHUNK × 1000 / RATE = 62 ms per 64 KB
                // piece (integer division of 62.5). That gives a bit over 1 MB a second,
                // regardless of any real link speed.
                Thread.sleep(CHUNK * 1000L / RATE);
            }
        } catch (IOException | InterruptedException e) {
            // the phone closed the connection (a paused download)
        }
        return new byte[0];
    }

    /**
     * A thumbnail (levels 1 and 2), sent at once: the image scaled down to fit `size` pixels, or
     * for anything else (a video: the stand-in has no video decoder) a plain still.
     */
    private static byte[] thumbnail(File file, int size) {
        BufferedImage image;
        try {
            image = ImageIO.read(file);
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return jpeg(Color.DARK_GRAY);
        }
        double scale = Math.min(1, (double) size / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(1, (int) (image.getWidth() * scale));
        int height = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return jpeg(small);
    }

    /**
     * A multipart upload: the `file` part is kept at saveDir/fileName on partitionName; with
     * X-Content-Range ("bytes start-end/total", end exclusive) the parts of a large file gather
     * beside the disk until the last one arrives.
     */
    private synchronized JSONObject upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        JSONObject fields = new JSONObject();
        byte[] data = null;
        for (int at = indexOf(body, boundary, 0); at >= 0; ) {
            int next = indexOf(body, boundary, at + boundary.length);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                data = value;
            } else {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
        File dir = folder(fields.getString("partitionName"), fields.getString("saveDir"));
        String name = fields.getString("fileName");
        if (dir == null) {
            return reply("103", null);
        }
        if (data == null || name == null || name.isEmpty() || name.contains("/")) {
            return reply("106", null);
        }
        File target = new File(dir, name);
        String range = exchange.getRequestHeaders().getFirst("X-Content-Range");
        if (range != null) {
            String[] r = range.replace("bytes", "").trim().split("[-/]");
            JSONObject key = new JSONObject();
            key.put("partitionName", fields.getString("partitionName"));
            key.put("path", fields.getString("saveDir"));
            key.put("name", name);
            File part = part(key);
            part.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                out.seek(Long.parseLong(r[0]));
                out.write(data);
            }
            if (Long.parseLong(r[1]) < Long.parseLong(r[2])) {
                return reply("0", null);
            }
            dir.mkdirs();
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            dir.mkdirs();
            Files.write(target.toPath(), data);
        }
        uploads.put(root.toPath().relativize(target.toPath()).toString().replace(File.separatorChar, '/'), fields);
        return reply("0", null);
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
