/*
 * Lists saved audio or video files as rows with the title, the size read from disk, a timestamp,
 * and a Glide thumbnail when the type is ISVIDEO. Each row's more icon opens a MoreDialog2
 * offering rename, delete and show-path actions. Rename opens an EditDialog prefilled with the
 * base name, renames the file on disk, then updates the bean's title and URL. Delete asks for
 * confirmation, passes through checkPermission for the storage permissions, deletes the file and
 * removes the bean. Both actions change the shared mList in place and call notifyDataSetChanged so
 * the rows rebind.
 */
package com.dallafen.formatfactory.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dallafen.formatfactory.MainActivity;
import com.dallafen.formatfactory.R;
import com.dallafen.formatfactory.entity.MusicVideoBean;
import com.dallafen.formatfactory.grantor.PermissionListener;
import com.dallafen.formatfactory.grantor.PermissionsUtil;
import com.dallafen.formatfactory.util.FileSizeUtil;
import com.dallafen.formatfactory.util.FileUtil;
import com.dallafen.formatfactory.util.FileUtils;
import com.dallafen.formatfactory.util.ToastUtil;
import com.dallafen.formatfactory.view.EditDialog;
import com.dallafen.formatfactory.view.MoreDialog;
import com.dallafen.formatfactory.view.MoreDialog2;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.List;

public class WorksListAdapter extends BaseAdapter {
    public static final int ISMUSIC = 0b100010001;//是音频
    public static final int ISVIDEO = 0b100010010;//是视频

    private static final String TAG = "AudioListAdapter";
    private Context mContext;
    private LayoutInflater inflater;

    private List<MusicVideoBean> mList;
    /**
     * Fixed at construction; only ISVIDEO changes rendering.
     */
    private int type;


    public WorksListAdapter(Context context, List<MusicVideoBean> list, int type) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it shrinks when a delete succeeds.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_works_video, parent, false);
        }
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_size = convertView.findViewById(R.id.tv_size);
        ImageView iv_image = convertView.findViewById(R.id.iv_image);
        ImageView iv_works_more = convertView.findViewById(R.id.iv_works_more);

        String music_title = mList.get(position).getTitle();
        long time = mList.get(position).getTime();
        // Size is measured from the file at the bean's URL on each bind, not taken from the bean,
        // so a rename or outside change shows up on the next refresh.
        double size = FileSizeUtil.getFileOrFilesSize(mList.get(position).getUrl(), FileUtil.SIZETYPE_MB);
        tv_title.setText(music_title);
        // The double is concatenated as is, so its digits are whatever FileSizeUtil returns.
        tv_size.setText(size + "MB  | " + getStringTime(time));
        if (type == ISVIDEO) {
            Glide.with(mContext).load(mList.get(position).getUrl()).into(iv_image);
        }
        // The listener captures this bind's position and title; every handler below reads
        // mList.get(position) when tapped, which stays correct because every change calls
        // notifyDataSetChanged and rebinds.
        iv_works_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MoreDialog2 moreDialog = new MoreDialog2(mContext, R.style.award_dialog);
                moreDialog.show();
                // The title is set after show, once the dialog is on screen.
                moreDialog.setTitle(music_title);
                moreDialog.setReNameOnclickListener(new MoreDialog.onReNameOnclickListener() {
                    @Override
                    public void onReNameClick() {
                        moreDialog.dismiss();

                        EditDialog editDialog = new EditDialog(mContext);
                        editDialog.setTitle("请输入文件名称");
                        // Prefills the base name by cutting at the last dot, e.g. "clip.final.mp4"
                        // gives "clip.final"; the title must contain a dot for lastIndexOf to give
                        // a valid end.
                        editDialog.setMessage(mList.get(position).getTitle().substring(0, mList.get(position).getTitle().lastIndexOf('.')));
                        // The extension is shown apart so the user edits only the base name and
                        // the file keeps its format.
                        editDialog.setType(FileUtil.getExtensionName(mList.get(position).getUrl()));
                        editDialog.setYesOnclickListener("确定", new EditDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick(String name) {
                                String extension = FileUtil.getExtensionName(mList.get(position).getUrl());
                                // The new path is getFilePath's prefix of the old URL, then the
                                // typed name, a dot and the old extension; no separator is added
                                // here.
                                String newPath = FileUtil.getFilePath(mList.get(position).getUrl()) + name + "." + extension;

                                boolean renamed = FileUtils.renameFile(mList.get(position).getUrl(), newPath);

                                // The bean is updated only after the rename succeeds on disk, so
                                // the list never points at a path that does not exist.
                                if (renamed) {
                                    editDialog.dismiss();
                                    ToastUtil.showToast(mContext, "修改成功");
                                    // The title is rebuilt as name plus extension to match how the
                                    // rename dialog split it.
                                    mList.get(position).setTitle(name + "." + extension);
                                    mList.get(position).setUrl(newPath);
                                    notifyDataSetChanged();
                                } else {
                                    editDialog.dismiss();
                                    ToastUtil.showToast(mContext, "修改失败");
                                }
                            }
                        });
                        editDialog.setNoOnclickListener("取消", new EditDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                editDialog.dismiss();
                            }
                        });
                        editDialog.show();
                    }
                });
                moreDialog.setDelOnclickListener(new MoreDialog.onDelOnclickListener() {
                    @Override
                    public void onDelClick() {
                        moreDialog.dismiss();
                        // The negative button carries the confirm label and runs the delete, while
                        // the positive button carries the cancel label and only closes.
                        new AlertDialog.Builder(mContext).setMessage("确定删除？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion waits on checkPermission, which may call back at once
                                // or only after the user answers a permission prompt.
                                checkPermission(new MainActivity.RequestPermissionListener() {

                                    @Override
                                    public void onGranted() {
                                        if (FileUtils.deleteFile(mList.get(position).getUrl())) {
                                            dialog.dismiss();
                                            ToastUtil.showToast(mContext, "删除成功");
                                            // Removing by index shifts every later row down by
                                            // one; the refresh rebinds them so their listeners
                                            // capture the new positions.
                                            mList.remove(position);
                                            notifyDataSetChanged();
                                        } else {
                                            dialog.dismiss();
                                            ToastUtil.showToast(mContext, "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onDenied() {
                                        dialog.dismiss();
                                        Toast.makeText(mContext, R.string.no_permission, Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                di.dismiss();
                            }
                        }).show();

                    }
                });
                moreDialog.setPathOnclickListener(new MoreDialog.onPathOnclickListener() {
                    @Override
                    public void onPathClick() {
                        moreDialog.dismiss();
                        // The full file path is shown as a toast.
                        ToastUtil.showToast(mContext, mList.get(position).getUrl());
                    }
                });
            }
        });
        return convertView;

    }

    /**
     * DateFormat.format takes a Number as milliseconds, so time here is in ms, unlike
     * FormatListAdapter, which takes seconds.
     */
    public String getStringTime(long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return sdr.format(time);
    }


    //检查权限
    private void checkPermission(final MainActivity.RequestPermissionListener listener) {
        // Both storage permissions must already be held to skip the request; the listener is then
        // called at once, on the same call stack.
        if (PermissionsUtil.hasPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }

        // Otherwise the result arrives later through exactly one of the two callbacks; a null
        // listener makes both do nothing.
        PermissionsUtil.requestPermission(mContext, new PermissionListener() {

            @Override
            public void permissionGranted(@NonNull String[] permission) {
                if (listener != null) {
                    listener.onGranted();
                }
            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {
                if (listener != null) {
                    listener.onDenied();
                }
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

    }
}
