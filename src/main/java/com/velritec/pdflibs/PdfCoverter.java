package com.velritec.pdflibs;

import android.net.Uri;

import com.priratra.globallibs.listener.IExecListener;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

/**
 * pdf工具类
 * */

public class PdfCoverter {

    public void Pdf2Excel(Uri filepath, String savepath, IExecListener<Boolean> listener){
    }

    public void Pdf2Word(Uri filepath, String savepath, IExecListener<Boolean> listener){
    }

    /**
     * pdf加密
     * @param file 加密的pdf
     * @param password 开启密码
     * @return 加密后的pdf
     */
    public File pdfEncryption(File file, String password){
        // An empty owner password makes the overload below use its default.
        return pdfEncryption(file, "", password);
    }


    /**
     *  加密只需要 用户密码即可
     *  */
    public File pdfEncryption(File file, String ownerPassword, String userPassword){
        // 默认所有权密码: a random one for each document, so nobody can lift its restrictions.
        if(Objects.isNull(ownerPassword) || ownerPassword.isEmpty()){
            ownerPassword = UUID.randomUUID().toString();
        }
        try {
            PDDocument pdfDocument = PDDocument.load(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
            AccessPermission accessPermission = new AccessPermission();

            // AccessPermission's no-argument constructor grants all permissions. The user password
            // alone is asked for when opening.
            StandardProtectionPolicy spp = new StandardProtectionPolicy(ownerPassword, userPassword, accessPermission);
            spp.setEncryptionKeyLength(128);
            spp.setPermissions(accessPermission);
            pdfDocument.protect(spp);

            // Overwrites the input file in place. On IOException null is returned and the file may
            // be unchanged.
            pdfDocument.save(out);
            } finally {
                pdfDocument.close();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                out.writeTo(fos);
            }

            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * pdf解密
     * @param file 解密的pdf
     * @param password 密码
     * @return 解密后的pdf
     */
    public File pdfDecryption(File file, String password){
        try {
            // A wrong password throws an IOException, so null is returned. Otherwise the file is
            // rewritten in place without encryption.
            PDDocument doc = PDDocument.load(file, password);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                doc.setAllSecurityToBeRemoved(true);
                doc.save(out);
            } finally {
                doc.close();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                out.writeTo(fos);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
