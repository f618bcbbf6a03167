/*
 * Holds the settings for reading one block of an M1 card: sector and block indexes, the key, its
 * type, the block address and four more values given to the constructor. Only key, keyType and
 * address have getters. toString shows indexes, address and key type but never the key.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class M1Card implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Sector and block in the sector, as stored in the card settings. */
    private int sectorIndex;
    private int blockIndex;
    private String key;
    private byte keyType;
    /** The block's absolute address on the card (sector * 4 + block), which the reader authenticates and reads. */
    private char address;
    private int absIndexHex;
    private int blockIndexHex;
    private String startHexStr;
    private String levelHexStr;

    public M1Card() {
    }

    public M1Card(int sectorIndex, int blockIndex, String key, int keyType, int absIndex, int absIndexHex,
                  int blockIndexHex, String startHexStr, String levelHexStr) {
        this.sectorIndex = sectorIndex;
        this.blockIndex = blockIndex;
        this.key = key;
        // The int is cast to byte, which keeps its low 8 bits, so 255 becomes -1.
        this.keyType = (byte) keyType;
        // The cast to char keeps the low 16 bits, so values from 0 to 65535 pass unchanged.
        this.address = (char) absIndex;
        this.absIndexHex = absIndexHex;
        this.blockIndexHex = blockIndexHex;
        this.startHexStr = startHexStr;
        this.levelHexStr = levelHexStr;
    }

    public String getKey() {
        return key;
    }

    public byte getKeyType() {
        return keyType;
    }

    public char getAddress() {
        return address;
    }

    @Override
    public String toString() {
        // The (int) cast prints the address as a number instead of as a character.
        return "M1Card{sector=" + sectorIndex + ", block=" + blockIndex + ", address=" + (int) address
                + ", keyType=" + keyType + "}";
    }
}
