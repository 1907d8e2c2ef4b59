/*
 * Stand-in for the router's photo library (tests and the start only, not in the app): the images
 * and videos on the router's disk (RouterDisk), found by scanning its partition folders, with
 * their tags, which this keeps in memory. It answers the app's `ihomers/app/file` requests about
 * photos and tags: 1225 tag tiles, 1208 tags, 1205 create, 1206 delete, 1207 tag and untag,
 * 1224 months, 1202/1226 photos (and videos) of a tag, paged, and 1251 a photo put into OSS for
 * remote viewing and sharing.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class RouterPhotos {

    /** The tag id the app uses for "untagged". */
    private static final int UNTAGGED = Integer.MAX_VALUE;
    private static final int PAGE = 30;

    private final RouterDisk disk;
    /** Photo ids by partition-relative path ("sda1/照片/a.jpg"), given when first seen. */
    private final Map<String, Integer> ids = new LinkedHashMap<>();
    private final Map<Integer, String> tags = new TreeMap<>();
    /** The photo paths each tag is on. */
    private final Map<Integer, Set<String>> tagged = new HashMap<>();
    private int nextId;
    private int nextTag;

    RouterPhotos(RouterDisk disk) {
        this.disk = disk;
    }

    /** Back to the photos and tags the router started with. */
    synchronized void reset() {
        ids.clear();
        tags.clear();
        tagged.clear();
        nextId = 1;
        nextTag = 1;
    }

    /** Puts a picture on the router's disk, as taken on a day ("yyyy-MM-dd"), e.g. "sda1/照片/a.jpg". */
    public void add(String path, byte[] bytes, String day) throws Exception {
        File file = disk.file(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 12:00").getTime());
    }

    /** The paths of the images and videos on the disk ("sda1/照片/a.jpg"), newest first. */
    public synchronized List<String> paths() {
        List<String> paths = new ArrayList<>();
        List<JSONObject> photos = scan();
        for (JSONObject photo : photos == null ? new ArrayList<JSONObject>() : photos) {
            paths.add(photo.getString("partitionName") + photo.getString("path") + photo.getString("name"));
        }
        return paths;
    }

    /** The file of a photo on the disk, by its path. */
    public File file(String path) {
        return disk.file(path);
    }

    /** Tags photos (by path), as the user did earlier. */
    public synchronized void tag(String tagName, String... paths) {
        int tagId = tagId(tagName);
        for (String path : paths) {
            tagged.computeIfAbsent(tagId, k -> new HashSet<>()).add(path);
        }
    }

    /** The names of the tags a photo has, by its path. */
    public synchronized List<String> tagsOf(String path) {
        List<String> names = new ArrayList<>();
        tagged.forEach((tagId, paths) -> {
            if (paths.contains(path)) {
                names.add(tags.get(tagId));
            }
        });
        return names;
    }

    /** The tag names. */
    public synchronized List<String> tagNames() {
        return new ArrayList<>(tags.values());
    }

    /** A `file` request's command ({eleType, attributeStatus}), or null when it is not about photos. */
    synchronized JSONObject file(JSONObject command) {
        Object status = command.get("attributeStatus");
        JSONObject a = status instanceof String ? JSON.parseObject((String) status)
                : status == null ? new JSONObject() : (JSONObject) status;
        int eleType = command.getIntValue("eleType");
        switch (eleType) {
            case 1225:
            case 1208:
            case 1205:
            case 1206:
            case 1207:
            case 1224:
            case 1202:
            case 1226:
            case 1251:
                break;
            default:
                return null;
        }
        List<JSONObject> photos = scan();
        if (photos == null) {
            return reply("103", null);
        }
        switch (eleType) {
            case 1225:
                return tiles(photos, a.getIntValue("tagOffset"));
            case 1208: {
                JSONArray list = new JSONArray();
                tags.forEach((tagId, name) -> {
                    if (tagId > a.getIntValue("tagId")) {
                        list.add(tag(tagId, name));
                    }
                });
                JSONObject entry = new JSONObject();
                entry.put("tags", list);
                JSONArray data = new JSONArray();
                data.add(entry);
                return reply("0", data);
            }
            case 1205: {
                if (tags.containsValue(a.getString("tagName"))) {
                    return reply("115", null);
                }
                return reply("0", tag(tagId(a.getString("tagName")), a.getString("tagName")));
            }
            case 1206: {
                List<Integer> gone = new ArrayList<>();
                for (Object o : a.getJSONArray("tagIds")) {
                    gone.add(((JSONObject) o).getInteger("tagId"));
                }
                if (!tags.keySet().containsAll(gone)) {
                    return reply("114", null);
                }
                tags.keySet().removeAll(gone);
                tagged.keySet().removeAll(gone);
                return reply("0", null);
            }
            case 1207: {
                Map<Integer, String> byId = new HashMap<>();
                ids.forEach((path, id) -> byId.put(id, path));
                for (Object f : a.getJSONArray("fileIds")) {
                    String path = byId.get(((JSONObject) f).getIntValue("fileId"));
                    if (path == null) {
                        return reply("111", null);
                    }
                    for (Object t : list(a, "addTagIds")) {
                        JSONObject tag = (JSONObject) t;
                        int tagId = tag.getIntValue("tagId") == 0 ? tagId(tag.getString("tagName")) : tag.getIntValue("tagId");
                        tagged.computeIfAbsent(tagId, k -> new HashSet<>()).add(path);
                    }
                    for (Object t : list(a, "delTagIds")) {
                        tagged.getOrDefault(((JSONObject) t).getIntValue("tagId"), new HashSet<>()).remove(path);
                    }
                }
                return reply("0", null);
            }
            case 1224: {
                JSONArray months = new JSONArray();
                for (JSONObject photo : of(photos, String.valueOf(a.getIntValue("tagId")), true)) {
                    JSONObject month = new JSONObject();
                    month.put("time", photo.getString("time").substring(0, 7));
                    if (!months.contains(month)) {
                        months.add(month);
                    }
                }
                return reply("0", months);
            }
            case 1251:
                return share(a);
            default: {
                List<JSONObject> found = new ArrayList<>();
                String searchTime = a.getString("searchTime");
                for (JSONObject photo : of(photos, a.getString("searchKey"), eleType == 1226 && a.getIntValue("mediaType") == 2)) {
                    if (searchTime == null || searchTime.isEmpty() || photo.getString("time").compareTo(searchTime + "~") < 0) {
                        photo.put("picNumber", found.size() + 1);
                        found.add(photo);
                    }
                }
                int from = Math.min(a.getIntValue("picNumber"), found.size());
                int to = Math.min(from + PAGE, found.size());
                return reply(to == found.size() ? "110" : "0", new JSONArray(new ArrayList<>(found.subList(from, to))));
            }
        }
    }

    /** The "all" tile, then one per tag that is on a photo; each shows its latest photo. */
    private JSONObject tiles(List<JSONObject> photos, int offset) {
        JSONArray tiles = new JSONArray();
        if (!photos.isEmpty()) {
            JSONObject all = tile(photos.get(0), 0, "", photos.size());
            all.put("tagNum", 0);
            tiles.add(all);
        }
        for (Map.Entry<Integer, String> tag : tags.entrySet()) {
            List<JSONObject> of = of(photos, String.valueOf(tag.getKey()), true);
            if (!of.isEmpty()) {
                tiles.add(tile(of.get(0), tag.getKey(), tag.getValue(), of.size()));
            }
        }
        int from = Math.min(offset, tiles.size());
        int to = Math.min(from + 20, tiles.size());
        return reply(to == tiles.size() ? "110" : "0", new JSONArray(new ArrayList<>(tiles.subList(from, to))));
    }

    private JSONObject tile(JSONObject photo, int tagId, String name, int count) {
        JSONObject tile = tag(tagId, name);
        tile.put("tagNum", tags.size());
        tile.put("picNum", count);
        for (String key : new String[]{"name", "path", "partitionName", "mtime", "fileType"}) {
            tile.put(key, photo.get(key));
        }
        return tile;
    }

    /** The photos of a tag ("" or "0" all, Integer.MAX_VALUE untagged), videos too if asked. */
    private List<JSONObject> of(List<JSONObject> photos, String tagKey, boolean videos) {
        int tagId = tagKey == null || tagKey.isEmpty() ? 0 : Integer.parseInt(tagKey);
        List<JSONObject> of = new ArrayList<>();
        for (JSONObject photo : photos) {
            String path = photo.getString("partitionName") + photo.getString("path") + photo.getString("name");
            boolean any = false;
            for (Set<String> paths : tagged.values()) {
                any |= paths.contains(path);
            }
            boolean in = tagId == 0 || (tagId == UNTAGGED ? !any : tagged.getOrDefault(tagId, new HashSet<>()).contains(path));
            if (in && (videos || photo.getIntValue("fileType") != 5)) {
                of.add((JSONObject) photo.clone());
            }
        }
        return of;
    }

    private int tagId(String name) {
        for (Map.Entry<Integer, String> tag : tags.entrySet()) {
            if (tag.getValue().equals(name)) {
                return tag.getKey();
            }
        }
        tags.put(nextTag, name);
        return nextTag++;
    }

    /** A photo uploaded with tags gets them: by name ("#" between names, a new name makes a tag), or by id. */
    private void tagUploaded(String key) {
        JSONObject sent = disk.uploads.get(key);
        if (sent == null) {
            return;
        }
        for (String name : String.valueOf(sent.get("newTagNames")).split("#")) {
            if (!name.isEmpty() && !"null".equals(name)) {
                tagged.computeIfAbsent(tagId(name), k -> new HashSet<>()).add(key);
            }
        }
        for (String id : String.valueOf(sent.get("tagIds")).split("[,#]")) {
            if (id.matches("\\d+") && tags.containsKey(Integer.valueOf(id))) {
                tagged.computeIfAbsent(Integer.valueOf(id), k -> new HashSet<>()).add(key);
            }
        }
    }

    /** 1251: the router puts the photo (level 0 the original, 1/2 the same picture as thumbnail) into OSS. */
    private JSONObject share(JSONObject a) {
        String root = new String[]{"download/", "thumbnail/", "thumbnail/small/"}[Math.max(0, Math.min(2, a.getIntValue("level")))];
        String sign = RouterStandIn.md5(a.getString("gwSn") + a.getString("userId"));
        for (Object o : a.getJSONArray("files")) {
            JSONObject f = (JSONObject) o;
            File file = disk.file(f.getString("partitionName") + f.getString("path") + f.getString("fileName"));
            String key = root + a.getString("gwSn") + "/" + a.getString("userId") + "/" + sign.substring(0, 4)
                    + sign.substring(28) + "/" + f.getString("mtime") + "/" + f.getString("partitionName")
                    + f.getString("path") + f.getString("fileName");
            try {
                HttpURLConnection put = (HttpURLConnection) new URL(StandInApplication.oss.endpoint() + key).openConnection();
                put.setRequestMethod("PUT");
                put.setDoOutput(true);
                try (OutputStream out = put.getOutputStream()) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
                put.getResponseCode();
            } catch (IOException e) {
                return reply("111", null);
            }
        }
        return reply("0", null);
    }

    /** The image and video files on the disk, newest first; null when there is no disk. */
    private List<JSONObject> scan() {
        File[] partitions = disk.root.listFiles(File::isDirectory);
        if (partitions == null || partitions.length == 0) {
            return null;
        }
        List<File> files = new ArrayList<>();
        for (File partition : partitions) {
            walk(partition, files);
        }
        files.sort((x, y) -> x.lastModified() != y.lastModified() ? Long.compare(y.lastModified(), x.lastModified())
                : x.getPath().compareTo(y.getPath()));
        List<JSONObject> photos = new ArrayList<>();
        Set<String> present = new HashSet<>();
        for (File file : files) {
            String key = disk.root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
            present.add(key);
            String partition = key.substring(0, key.indexOf('/'));
            String parent = key.substring(partition.length(), key.lastIndexOf('/') + 1);
            String lower = file.getName().toLowerCase();
            JSONObject photo = new JSONObject(new LinkedHashMap<>());
            if (!ids.containsKey(key)) {
                tagUploaded(key);
            }
            photo.put("id", ids.computeIfAbsent(key, k -> nextId++));
            photo.put("name", file.getName());
            photo.put("path", parent);
            photo.put("partitionName", partition);
            photo.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified())));
            photo.put("mtime", String.valueOf(file.lastModified() / 1000));
            photo.put("city", "");
            photo.put("province", "");
            photo.put("country", "");
            photo.put("fileSize", (int) Math.max(1, file.length() / 1024));
            photo.put("fileSizeByte", file.length());
            photo.put("fileType", lower.endsWith(".mp4") || lower.endsWith(".mov") ? 5 : lower.endsWith(".gif") ? 100 : 3);
            photo.put("timeLen", 0);
            photos.add(photo);
        }
        ids.keySet().retainAll(present);
        for (Set<String> paths : tagged.values()) {
            paths.retainAll(present);
        }
        return photos;
    }

    private static void walk(File folder, List<File> into) {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                walk(child, into);
            } else if (name.matches(".*\\.(jpg|jpeg|png|gif|bmp|mp4|mov)")) {
                into.add(child);
            }
        }
    }

    private static JSONArray list(JSONObject a, String key) {
        JSONArray list = a.getJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    private static JSONObject tag(int tagId, String name) {
        JSONObject tag = new JSONObject(new LinkedHashMap<>());
        tag.put("tagId", tagId);
        tag.put("tagName", name);
        return tag;
    }

    private static JSONObject reply(String retCode, Object data) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("retCode", retCode);
        reply.put("errorMsg", "");
        reply.put("attributeStatus", data == null ? new JSONObject() : data);
        return reply;
    }
}
