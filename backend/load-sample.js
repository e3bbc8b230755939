// Loads sample.json into the running parse-server over REST, with the master key: each record's
// arrays become its relations (key "exam" of Category holds Exam objects, of Category_Read
// Exam_Read objects), created children first so that their objectIds are known.
const config = require('./config.json');
const sample = require('./sample.json');

async function create(className, record) {
    const suffix = className.endsWith('_Read') ? '_Read' : '';
    const body = {};
    for (const [key, value] of Object.entries(record)) {
        if (!Array.isArray(value)) {
            body[key] = value;
            continue;
        }
        const target = key[0].toUpperCase() + key.slice(1) + suffix;
        const objects = [];
        for (const child of value) {
            objects.push({__type: 'Pointer', className: target, objectId: await create(target, child)});
        }
        body[key] = {__op: 'AddRelation', objects};
    }
    const response = await fetch(`${config.serverURL}/classes/${className}`, {
        method: 'POST',
        headers: {
            'X-Parse-Application-Id': config.appId,
            'X-Parse-Master-Key': config.masterKey,
            'Content-Type': 'application/json',
        },
        body: JSON.stringify(body),
    });
    if (!response.ok) {
        throw new Error(`${className}: ${response.status} ${await response.text()}`);
    }
    return (await response.json()).objectId;
}

(async () => {
    for (const [className, records] of Object.entries(sample)) {
        for (const record of records) {
            await create(className, record);
        }
        console.log(`${className}: ${records.length} loaded`);
    }
})().catch((error) => {
    console.error(error.message);
    process.exit(1);
});
