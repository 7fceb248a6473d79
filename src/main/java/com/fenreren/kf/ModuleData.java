package com.fenreren.kf;

/**
 * The description of a module: name, version, owner and unique identifier.
 */
public class ModuleData {

	public final char[] name;
	public final char[] version;
	public final PrincipalData owner;
	public final byte[] uid;

	public ModuleData(char[] name, char[] version, PrincipalData owner, byte[] uid) {
		this.name = name;
		this.version = version;
		this.owner = owner;
		this.uid = uid;
	}

	/**
	 * @return a copy of the data, made of arrays that the kernel owns
	 */
	public static ModuleData kernelClone(ModuleData data) {
		char[][] ownerFields = new char[data.owner.fields.length][];
		for (int i = 0; i < ownerFields.length; i++) {
			ownerFields[i] = data.owner.fields[i].clone();
		}
		return new ModuleData(data.name.clone(), data.version.clone(), new PrincipalData(ownerFields), data.uid.clone());
	}
}
