// The SES v2 stand-in (aws-ses-v2-local) on 127.0.0.1:8005. It refuses a SendEmail without a
// sender and the bridge sets none, so a fixed sender is filled in before its own handler runs.
const m = require('aws-ses-v2-local/dist/v2/sendEmail'), send = m.default;
m.default = (req, res, next) => {
    if (req.body && !req.body.FromEmailAddress) req.body.FromEmailAddress = 'no-reply@example.com';
    return send(req, res, next);
};
require('aws-ses-v2-local').default({ host: '127.0.0.1', port: 8005 });
